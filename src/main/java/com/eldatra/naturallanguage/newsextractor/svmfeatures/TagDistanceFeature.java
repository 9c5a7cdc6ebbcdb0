/*
 * Counts HTML tags in the raw page markup between a text handle and one of its neighbours, and
 * reports that count as a classifier feature that is marked for normalization. The search range
 * runs from the neighbour's end to the handle's start when the offset is negative, or from the
 * handle's end to the neighbour's start otherwise. If there is no neighbour, the first or last
 * paragraph is used instead. tagExistsAround lexes the same kind of range, taken from
 * getStrictNeighbor, and reports whether a named tag occurs in it.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

import org.htmlparser.Node;
import org.htmlparser.Tag;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.util.ParserException;

//returns number of tags in between the element and the closest neighbor in the +offset direction
public class TagDistanceFeature implements ClassifierFeature{

	private int m_offset;
	
	public TagDistanceFeature(int offset){
		m_offset = offset;
	}
	
	public String getName(){
		return "tagDistanceFeature_" + String.valueOf(m_offset);
	}
	
	public double get(Entity e){
		return getDistance((TextHandle)e, m_offset);
	}

	@Override
	public boolean shouldNormalize() {
		return true;
	}

	/**
	 * Example: with a negative offset, a neighbour ending at 60 and the handle starting at 100,
	 * the markup substring(60, 100) is lexed and every Tag node is counted. If the neighbour is
	 * the handle itself, the range is end to start, so the check below skips lexing unless the end
	 * lies before the start.
	 */
	public static int getDistance(TextHandle th, int offset) {
		int distance = 0;
		PageDoc document = th.getDocument();
		TextHandle tn = document.getNeighbor(th, offset);
		int startIndex;
		int endIndex;
		if (offset < 0) {
			if (tn == null)
				tn = document.paragraphAt(0);
			if (tn == th) {
				startIndex = th.getEnd();
				endIndex = th.getStart();
			}
			else {
				startIndex = tn.getEnd();
				endIndex = th.getStart();
			}
		}
		else {
			if (tn == null)
				tn = document.paragraphAt(document.noOfParagraphs() - 1);
			if (tn == th) {
				startIndex = th.getEnd();
				endIndex = th.getStart();
			}
			else {
				startIndex = th.getEnd();
				endIndex = tn.getStart();
			}
		}
		// A negative start is clamped so that substring does not throw.
		if (startIndex < 0)
			startIndex = 0;
		// An empty or inverted range gives 0 without lexing.
		if (startIndex < endIndex) {
			try {
				String ibText = th.getDocument().getHtml().substring(startIndex, endIndex);
				Lexer 	lex = new Lexer(ibText);
				Node	node;
			    while (null != (node = lex.nextNode())) {
			        if (node instanceof Tag) 
			        	distance++;
			    }
			} catch (ParserException pe){
				// On a parse error the tags counted so far are returned.
				pe.printStackTrace();
			}
		}
		return distance;
	}
	
	
	/**
	 * The lexing loop exits at the first tag whose name equals name, ignoring case, so the rest of
	 * the range is not read.
	 */
	public static boolean tagExistsAround(TextHandle th, String name, int offset) {
		PageDoc document = th.getDocument();
		TextHandle tn = document.getStrictNeighbor(th, offset);
		int startIndex;
		int endIndex;
		if (offset < 0) {
			if (tn == null)
				tn = document.paragraphAt(0);
			if (tn == th) {
				startIndex = th.getEnd();
				endIndex = th.getStart();
			}
			else {
				startIndex = tn.getEnd();
				endIndex = th.getStart();
			}
		}
		else {
			if (tn == null)
				tn = document.paragraphAt(document.noOfParagraphs() - 1);
			if (tn == th) {
				startIndex = th.getEnd();
				endIndex = th.getStart();
			}
			else {
				startIndex = th.getEnd();
				endIndex = tn.getStart();
			}
		}
		if (startIndex < 0)
			startIndex = 0;
		boolean bFound = false;
		if (startIndex < endIndex) {
			try {
				String ibText = th.getDocument().getHtml().substring(startIndex, endIndex);
				Lexer 	lex = new Lexer(ibText);
				Node	node;
			    while (!bFound && null != (node = lex.nextNode())) {
			        if (node instanceof Tag) {
			        	Tag tag = (Tag)node;
			        	if (tag.getTagName().equalsIgnoreCase(name))
			        		bFound = true;
			        }
			    }
			} catch (ParserException pe){
				pe.printStackTrace();
			}
		}
		return bFound;
	}

}
