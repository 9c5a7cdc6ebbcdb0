/*
 * Returns the text length of the neighbor at a fixed offset from a handle as a normalized feature,
 * and 0 when that neighbor is missing or looks like script code.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

public class LenFeature implements ClassifierFeature{
	private int m_offset;

	public LenFeature(int offset){
		m_offset = offset;
	}

	public String getName(){
		return "sibblingLenFeature_" + String.valueOf(m_offset);
	}

	public double get(Entity e){
		return getLength((TextHandle)e);
	}

	public boolean shouldNormalize(){
		return true;
	}

	public int getLength(TextHandle th){
		PageDoc document = th.getDocument();
		TextHandle tn = document.getNeighbor(th, m_offset);
		// Any text containing a closing brace or ");" is taken as script, so prose that contains
		// those characters also scores 0.
		if(tn == null || tn.getText().contains("}") || tn.getText().contains(");")){//To exclude individual lines of scriptCode
			return 0;
		}
		return tn.getText().length();
	}
}
