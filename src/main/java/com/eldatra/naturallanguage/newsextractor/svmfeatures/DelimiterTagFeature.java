/*
 * Scores 1.0 when the tag holding a text handle matches the document's body tag delimiter name,
 * ignoring case. The name comes from the PageDoc, and an empty name gives 0.0 without looking at
 * the handle.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

import org.htmlparser.Node;

public class DelimiterTagFeature implements ClassifierFeature{
	
	public DelimiterTagFeature(){
	}
	
	public String getName(){
		return "delimiterTagFeature";
	}
	
	public double get(Entity e){
		TextHandle h = (TextHandle)e;
		return isSurroundedByDelimiterTag(h)?1.0:0.0;
	}
	
	public boolean shouldNormalize(){
		return false;
	}
	
	public boolean isSurroundedByDelimiterTag(TextHandle th){
		boolean bFlag = false;
		PageDoc document = th.getDocument();
		String dname = document.getBodyTagDelimiterName();
		if(dname.length() > 0){
			String tname;
			// The element at the handle's index is preferred; for an htmlparser tag, getText gives
			// the text between its angle brackets, so attributes take part in the comparison. The
			// handle's own tag name is used only when no element is stored at that index.
			Node n = document.elementAt(th.getIndex());
			if(n != null){
				tname = n.getText();
			} else{
				tname = th.getTagName();
			}
			bFlag = tname.equalsIgnoreCase(dname);
		}
		return bFlag;
	}
}
