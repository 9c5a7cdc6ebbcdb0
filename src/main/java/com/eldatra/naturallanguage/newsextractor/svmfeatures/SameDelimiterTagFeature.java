/*
 * Scores 1.0 when a handle and its neighbor at the offset both end in punctuation from the model's
 * extended end-character set and share a tag name, ignoring case. A handle that fails the
 * punctuation test scores 0.0 without any neighbor being examined.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

public class SameDelimiterTagFeature implements ClassifierFeature{
	private int m_offset;

	public SameDelimiterTagFeature(int offset){
		m_offset = offset;
	}

	public String getName(){
		return "sameDelimiterTagFeature_ " + String.valueOf(m_offset);
	}

	public double get(Entity e){
		return hasSameDelimiter((TextHandle)e)?1.0:0.0;
	}

	public boolean shouldNormalize(){
		return false;
	}

	public boolean hasSameDelimiter(TextHandle th){
		boolean bFlag = false;
		PageDoc document = th.getDocument();
		if(LiteracyFeature.literacyTest(th.getText(), document.getModel().getEndCharsSetExtended())){
			String tagName = th.getTagName();
			TextHandle tn = document.getNeighbor(th, m_offset);
			// With no neighbor, the first or last paragraph is compared instead; this can be the
			// handle itself, which then passes both tests and scores 1.0.
			if(tn == null){
				if(m_offset < 0) {
					tn = document.paragraphAt(0);
				} else {
					tn = document.paragraphAt(document.noOfParagraphs() - 1);
				}
			}
			bFlag = LiteracyFeature.literacyTest(tn.getText(), document.getModel().getEndCharsSetExtended());
			if(bFlag){
				bFlag = tagName.equalsIgnoreCase(tn.getTagName());
			}
		}
		return bFlag;
	}
}
