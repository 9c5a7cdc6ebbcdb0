/*
 * Flags whether the raw HTML between a text handle and its neighbor at a given offset holds enough
 * block breaks to count as a section border. hasSpaceBelow cuts that slice from the page, lexes
 * it, and counts flow-breaking, TABLE and TR tags, skipping a tag that forms a listed pair with
 * the last counted one. An HR ends the scan at once as a border, and the feature is 1.0 when the
 * count exceeds the maximum distance, which defaults to 2.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

import org.apache.commons.lang.StringUtils;
import org.htmlparser.Node;
import org.htmlparser.Tag;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.util.ParserException;

public class BorderSectionFeature implements ClassifierFeature{
	private int m_offset;
	private int m_maxDist;

	private final static int MAX_DISTANCE = 2;

	/**
	 * Each pair is written "|previous,current|" so containsIgnoreCase matches a whole pair; a LI
	 * right after a counted UL is skipped rather than counted.
	 */
	private final static String TAG_PAIRS = 
		"|P,P|UL,LI|LI,UL|OL,LI|LI,OL|BR,LI|P,LI|DIV,DIV|";

	public BorderSectionFeature(int offset){
		m_offset = offset;
		m_maxDist = MAX_DISTANCE;
	}

	public BorderSectionFeature(int offset, int maxdist){
		m_offset = offset;
		m_maxDist = maxdist;
	}

	public String getName(){
		return "renderedDistanceFeature_" + String.valueOf(m_offset);
	}

	public double get(Entity e){
		TextHandle h = (TextHandle)e;
		return hasSpaceBelow(h, m_offset, m_maxDist)?1.0:0.0;
	}

	public boolean shouldNormalize(){
		return false;
	}

	public static boolean hasSpaceBelow(TextHandle th, int offset, int maxdist){
		int distance = 0;
		PageDoc document = th.getDocument();
		TextHandle tn = document.getNeighbor(th, offset);
		int startPos, endPos;
		// For a negative offset the slice runs from the neighbor's end to this handle's start,
		// otherwise from this handle's end to the neighbor's start; with no neighbor, the first or
		// last paragraph is used instead.
		if (offset < 0) {
			if (tn == null) {
				tn = document.paragraphAt(0);
			}
			startPos = tn.getEnd();
			endPos = th.getStart();
		}else {
			if (tn == null) {
				tn = document.paragraphAt(document.noOfParagraphs() - 1);
			}
			startPos = th.getEnd();
			endPos = tn.getStart();
		}
		// A negative or reversed range collapses to an empty slice at endPos so substring does not
		// throw; a start of 120 and end of 100 becomes 100 to 100 and scores 0.0.
		if(startPos < 0 || startPos > endPos){
			startPos = endPos;
		}

		try {
			String ibText = th.getDocument().getHtml().substring(startPos, endPos);
			Lexer lex = new Lexer(ibText);
			Node node;
			String lastTagName = "";
			while((node = lex.nextNode()) != null){
				if(node instanceof Tag){
					Tag tag = (Tag)node;
					if(tag.getTagName().equalsIgnoreCase("HR")){
						// Pushing distance past maxdist makes the result true no matter what other
						// tags were seen.
						distance = maxdist + 1;
						break;
					} else if(tag.breaksFlow() ||
							tag.getTagName().equalsIgnoreCase("TABLE") ||
							tag.getTagName().equalsIgnoreCase("TR")){
						// The first counted tag is compared with an empty previous name, which
						// never matches a listed pair.
						String temp = "|" + lastTagName + "," + tag.getTagName() + "|";
						if(StringUtils.containsIgnoreCase(TAG_PAIRS, temp)){
							// A skipped pair leaves lastTagName unchanged, so in UL, LI, LI both
							// LI tags are compared with UL and neither is counted.
							continue;
						} else if(++distance > maxdist){
							break;
						} else {
							lastTagName = tag.getTagName();
						}
					}
				}
			}
		} catch(ParserException pe) { pe.printStackTrace(); }

		// After a ParserException, which is only printed, the count reached so far decides the
		// result.
		return distance > maxdist;
	}
}
