/*
 * Scores 1.0 when a handle is tied to the configured tag name, using one of two TextHandle checks
 * chosen at construction.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

public class SpecialTagFeature implements ClassifierFeature {
	private String m_tagName;
	private boolean m_bMethod;

	public SpecialTagFeature(String tagName, boolean method){
		m_tagName = tagName;
		m_bMethod = method;
	}

	public String getName(){
		return "specialTagFeature_" + m_tagName;
	}

	public double get(Entity e){
		return isSurroundedByTag((TextHandle)e)?1.0:0.0;
	}

	public boolean shouldNormalize(){
		return false;
	}

	private boolean isSurroundedByTag(TextHandle th){
		boolean bFlag = false;
		// The flag selects hasParentIn or isSurroundedBy, but the feature name includes only the
		// tag, so two instances that differ only in the flag report the same name.
		if(m_bMethod){
			bFlag = th.hasParentIn(m_tagName);
		}else {
			bFlag = th.isSurroundedBy(m_tagName);
		}
		return bFlag;
	}
}
