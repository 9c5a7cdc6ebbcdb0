/*
 * Scores a TextHandle 1.0 when its text equals its own upper-case form and 0.0 otherwise, without
 * normalization.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

public class AllUppercaseFeature implements ClassifierFeature {
	public AllUppercaseFeature(){
	}
	
	public String getName(){
		return "allUppercaseFeature";
	}

	public double get(Entity e){
		TextHandle h = (TextHandle)e;
		String allUp = h.getText().toUpperCase();
		// Text with no cased letters, such as digits only or an empty string, also equals its
		// upper-case form and scores 1.0.
		return h.getText().compareTo(allUp) == 0?1.0:0.0;
	}

	public boolean shouldNormalize(){
		return false;
	}
}
