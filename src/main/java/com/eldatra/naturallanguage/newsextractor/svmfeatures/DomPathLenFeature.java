/*
 * Derives a DOM path length between a text handle and its neighbor at a given offset from where
 * their ancestor chains meet. buildParentList collects each handle's ancestors from the parent
 * upward, and getPathLength scans the neighbor's list for the first node also in the handle's
 * list. A missing neighbor is replaced by the first or last paragraph, depending on the offset's
 * sign.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

import java.util.ArrayList;
import java.util.List;

import org.htmlparser.Node;

public class DomPathLenFeature implements ClassifierFeature{
	private int m_offset;

	public DomPathLenFeature(int offset){
		m_offset = offset;
	}

	public String getName(){
		return "domPathLenFeature_" + String.valueOf(m_offset);
	}

	public double get(Entity e){
		return getPathLength((TextHandle)e, m_offset);
	}

	public boolean shouldNormalize(){
		return true;
	}

	public static int getPathLength(TextHandle th, int offset){
		int length = 0;
		List<Node> thParentList = buildParentList(th);
		PageDoc document = th.getDocument();
		TextHandle tn = document.getNeighbor(th, offset);
		if(tn == null){
			//If no neighbor, fall back to the first or last paragraph
			//of the document, depending on the offset direction.
			if (offset < 0) {
				tn = document.paragraphAt(0);

			} else {
				tn = document.paragraphAt(document.noOfParagraphs() - 1);
			}
		}
		// A handle that is its own fallback, such as the first paragraph with a negative offset,
		// scores 0.
		if(tn == th){
			return 0;
		}
		List<Node> tnParentList = buildParentList(tn);
		int i_th = -1;
		for(int i_tn = 0; i_tn < tnParentList.size(); ++i_tn){
			Node node = tnParentList.get(i_tn);
			i_th = thParentList.indexOf(node);
			if(i_th >= 0){
				// If the shared node is at index 1 in the handle's list and index 0 in the
				// neighbor's, the length is 1 + 0 + 1 = 2.
				length = i_th + i_tn + 1;
				break;
			}
		}
		if(i_th == -1){
			// With no shared ancestor, the length is the handle's own ancestor count.
			length = thParentList.size();
		}

		return length;
	}

	public static List<Node> buildParentList(TextHandle t){
		List<Node> parentList = new ArrayList<Node>();
		PageDoc document = t.getDocument();
		// An index with no element gives an empty list, which matches nothing in getPathLength.
		Node node = document.elementAt(t.getIndex());
		if(node != null){
			node = node.getParent();
			while(node != null){
				parentList.add(node);
				node = node.getParent();
			}
		}
		return parentList;
	}
}
