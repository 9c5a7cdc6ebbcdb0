/*
 * Scores 1.0 when a text handle's character span lies inside the document's high-density text tag,
 * measured from that tag's start to the end of its last child.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

import org.htmlparser.Node;

public class HighDensityTextFeature implements ClassifierFeature {
	public HighDensityTextFeature(){
	}
	
	public String getName(){
		return "highDensityTextFeature";
	}

	public double get(Entity e){
		return insideHDTextTag((TextHandle)e)?1.0:0.0;
	}
	
	public boolean shouldNormalize(){
		return false;
	}

	public static boolean insideHDTextTag(TextHandle h) {
		boolean inside = false;
		PageDoc document = h.getDocument();
		Node hdNode = document.findHighDensityTextTag();
		Node lastChild = document.getLastChildOfHDTag();
		// When the document reports no last child, the handle counts as outside. Otherwise the
		// bounds are inclusive: a tag starting at 500 whose last child ends at 4200 accepts a
		// handle spanning 900 to 1300, or exactly 500 to 4200.
		if (lastChild != null) {
			int hdStart = hdNode.getStartPosition();
			int hdEnd = lastChild.getEndPosition();
			if (h.getStart() >= hdStart && h.getEnd() <= hdEnd) {
				inside = true;
			}
		}

		return inside;
	}
}
