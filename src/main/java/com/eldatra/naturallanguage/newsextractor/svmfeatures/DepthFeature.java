/*
 * Counts how many ancestors the element at a text handle's index has and returns that count as a
 * normalized feature value.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

import org.htmlparser.Node;

public class DepthFeature implements ClassifierFeature {
	
	public DepthFeature(){
	}
	
	public String getName(){
		return "depthFeature";
	}

	public double get(Entity e){
		return calculateDepth((TextHandle)e);
	}
	
	public boolean shouldNormalize(){
		return true;
	}
	
	private int calculateDepth(TextHandle h){
		// Starting at -1 makes the loop count only ancestors: an element with a parent and a
		// grandparent loops three times and yields 2, while a missing element ends at -1 and the
		// final guard turns that into 0.
		int depth = -1;
		PageDoc document = h.getDocument();
		Node node = document.elementAt(h.getIndex());
		while(node != null){
			depth++;
			node = node.getParent();
		}
		return depth > 0? depth : 0;
	}
}
