package com.eldatra.naturallanguage.newsextractor;

import com.eldatra.common.util.misc.EncodeUtil;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.PatternCountFeature;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

/**
 * A TextHandle is representation of a piece of text. It containes the information
 * how a particular piece of text (for example the body) was extracted, for 
 * example if it was surrounded by a &lt;DIV&gt; or &lt;P&gt; tag and and extracted
 * blank text.
 *
 */
public class TextHandle extends Entity
{

	private int m_parentIndex;
	private int m_index;
	private String m_tagname;
	private String m_f_tagname;
	private boolean m_surr;
	private PageDoc m_document;
	private int m_start;
	private int m_end;
	private int m_offset;
	private StringBuffer m_text;
	private boolean m_exclude;
	private double[] featureStartValues;
	private double[] featureEndValues;
	
	/**
	* @param doc the page document
	* @see #getDocument()
	*/
	TextHandle(PageDoc doc)
	{
		// A position or index of -1 means it has not been set yet.
		m_text = new StringBuffer("");
		m_document = doc;
		m_index = -1;
		m_surr = false;
		m_parentIndex = -1;
		m_tagname = "";
		m_f_tagname = "";
		m_end = -1;
		m_start = -1;
		m_offset = -1;
		m_exclude = false;
	}

	/**
	* @param text the initial text
	* @param doc the page document
	*/
	TextHandle(String text, PageDoc doc)
	{
		// Tag names stay null here and the parent index defaults to 0, so set the tag name before
		// calling hasParentIn.
		m_text = new StringBuffer(text);
		m_document = doc;
		m_index = -1;
		m_end = -1;
		m_start = -1;
		m_offset = -1;		
	} 
	
	/**
	* @return the PageDoc object
	*/	
	public PageDoc getDocument()
	{
		return m_document;
	}
	
	/**
	* set the token start position
	* @param pos start position
	* @see #getStart()
	*/
	public void setStart(int pos)
	{
		m_start = pos;
	}
	
	/**
	* @return the token start position
	* @see #setStart(int)
	*/
	public int getStart()
	{
		return m_start;
	}	
	
	/**
	* set the token end position
	* @param pos end position
	* @see #getEnd()
	*/
	public void setEnd(int pos)
	{
		m_end = pos;
	}
	
	/**
	* @return the token end position
	* @see #setEnd(int)
	*/
	public int getEnd()
	{
		return m_end;
	}	
	
	/**
	* set the html source start position of this token
	* @param pos offset position
	* @see getOffset()
	*/
	public void setOffset(int pos)
	{
		m_offset = pos;
	}
	
	/**
	* @return the html source start position of this token
	* @see setOffset(int)
	*/
	public int getOffset()
	{
		return m_offset;
	}		
	
	/**
	* set the position of this token in the list of chaced tokens
	* @param index position
	* @see getIndex()
	*/
	public void setIndex(int index)
	{
		m_index = index;
	}
	
	/**
	* @return thr position of this token in the list of chaced tokens
	* @see #setIndex(int)
	*/
	public int getIndex()
	{
		return m_index;
	}
	
	/**
	* set the flag if this tocken is a surround vector
	* @param b true if this token is a surround vector
	*/
	public void setSurroundFlag(boolean b)
	{
		m_surr = b;
	}
	
	/**
	* set the position of this token parent in the list of chaced tokens
	* @param index token postion
	* @see #getParentIndex()
	*/
	public void setParentIndex(int index)
	{
		m_parentIndex = index;
	}
	
	/**
	* @return the position of this token parent in the list of chaced tokens
	* @see #setParentIndex(int)
	*/
	public int getParentIndex()
	{
		return m_parentIndex;
	}

	/**
	* set parent tag name
	* @param name the tag name
	* @see #getTagName()
	*/
	public void setTagName(String name)
	{
		m_tagname = name;
	}
	
	/**
	* @return the parent tag name
	* @see #setTagName(String)
	*/
	public String getTagName()
	{
		return m_tagname;
	}
	
	/**
	* set the name of the first tag over the surround vector
	* @param text the name of the first tag
	* @see #getFirstTagName()
	*/		
	public void setFirstTagName(String text)
	{
		m_f_tagname = stripAttrib(text);
	}
	
	/**
	* @return the name of the first tag over the surround vector
	* @see #setFirstTagName(String)
	*/		
	public String getFirstTagName()
	{
		return m_f_tagname;
	}	

	/** 
	* strip the tag attributes from the tag name
	* @param tagname tag name
	* @return the tag name without the attributes
	*/
	private String stripAttrib(String tagname)
	{
		// The tag name must not be null. For example, "div class=x" becomes "div" and "p>" becomes
		// "p".
		String name = tagname.trim();
		
		// first find, if any, white space
		int iPos = -1;
		
		// The pattern search is skipped for an empty name, which is returned as "".
		if (name.length() > 0)
			iPos = PatternCountFeature.patPosition(name, "[\\s\\>]");

		// no attributes found return the full tagname as it is
		return iPos ==-1 ? name : StringUtils.left(name, iPos);				
	}		
	
	/** 
	* check if the tag name matches with the text handle tag name
	* @param tagName the tag to be checked with
	* @return true if matches otherwise false
	*/	
	public boolean hasParentIn(String tagName)
	{
		return getTagName().equalsIgnoreCase(tagName);
	}
	
	/**
	* Check if the text handle is surrounded by a tag with a specific name
	* @param tagName the tag to be checked with
	* @see #getFirstTagName()
	*/
	public boolean isSurroundedBy(String tagName)
	{
		// Matches only when the surround flag is set, and the first tag name is compared ignoring
		// case.
		return m_surr && getFirstTagName().equalsIgnoreCase(tagName); 
	}
	
	/**
	* @return the text handle text
	*/
	public String getText()
	{
		return m_text.toString();
	}
	
	/**
	* @return true if text handle should be excluded
	* @see #setExclusion(boolean)
	*/
	public boolean exclude()
	{
		return m_exclude;
	}
	
	/**
	* Set the text handle exclude flag
	* @see #exclude()
	*/
	public void setExclusion(boolean b)
	{
		m_exclude = b;
	}	
	
	/**
	* appends text to the text handle text
	* @param text the text to append
	*/
	public void append(String text)
	{
		m_text.append(text);
	}	
	
	
	/**
	* @return the label, the start position and the text handle text
	*/
	public String toString()
	{
		return labelToString(getAutoLabel()) + getStart() + " " + getText();	
	}
	
	/**
	* @param type 1 for start features, 2 for end features, 3 for the current features
	* @return the tag name followed by the chosen feature values
	*/
	public String debugInfo(int type)
	{
		// Features are numbered from 1, e.g. "P|1:0.5|2:3.0". The decimal separator follows the
		// default locale, and ">>" marks text of 100 or more characters.
		String debugText = "";

		debugText += this.getTagName();

		double[] fVal = null;
		
		switch(type)
		{
			case 1  	: fVal = featureStartValues; break;
			case 2  	: fVal = featureEndValues; break;
			// featureValues is inherited from Entity and holds the most recently computed
			// features.
			case 3  	: fVal = featureValues; break;
			default: break;
		}
		
		
		if (fVal != null)
		{		
			for (int i = 0; i < fVal.length; i++) {
				debugText += "|";
				debugText += String.format("%1$d:%2$.1f", (i+1), fVal[i]);
			 }
		 }
		 else
			debugText += "|not available";
		
		if(this.getText().length() >= 100)
			debugText += ">>";
		
		return debugText;
	}
	
	/** 
	* clean up the text handle by decoding html text, removing new line, tab and multiple blank
	* spaces. 
	*/
	public void cleanUp()
	{	
		// Decoding comes first so that whitespace produced by decoding is normalized too.
		String sTemp = EncodeUtil.decodeHtml(getText());
		
		sTemp = StringUtils.replaceChars(sTemp, "\n\r\t", " ");
		
		// Matches runs of two or more whitespace characters, e.g. "a   b" becomes "a b". A lone
		// non-space whitespace character is left as it is.
		sTemp = sTemp.replaceAll("\\s(\\s)+", " ");		// replace 2 or more spaces with single space
		
		// just in case if string start or ends with blank space 
		sTemp = sTemp.trim();	
		
		// The existing buffer is reset and refilled in place rather than replaced.
		m_text.setLength(0);
		m_text.append(sTemp);		
	}	

	
	/**
	* Determine if a text handle is still valid
	* @return true if the text handle is invalid otherwise false
	*/
	public boolean isInvalid()
	{
		// text handle empty from start
		if (NewsExtractor.isBlank(getText()))
			return true;
			
		// check if document.write() JavaScript method used
		if(StringUtils.containsIgnoreCase(getText(), "document.write"))
			return true;
			
		return false;
	}
	
	/**
	* Saves the feature value of the text handle
	* for a specific classifier model
	* @param type the classifier feature type
	*/
	public void saveFeaturesValue(ClassifierFeatureList.ClassifierType type)
	{
		// Any type other than START is saved as end features. The clone keeps later changes to
		// featureValues out of the saved copy.
		if (type == ClassifierFeatureList.ClassifierType.START)
			featureStartValues = featureValues.clone();
		else
			featureEndValues = featureValues.clone();	
	}
	
	
	/**
	* @param index the index of the feature
	* @return the saved start feature value
	*/
	public double getStartFeatureValue(int index)
	{
		double val = 0.0;

		// An index out of range returns 0.0, but start features must already be saved
		// (hasStartFeatures), because the array is read without a null check.
		if (index >= 0 && index < featureStartValues.length)
			val = featureStartValues[index];
			
		return val;			
	}
	
	public boolean hasStartFeatures()
	{
		return featureStartValues != null;
	}
	
	/**
	* @param index the index of the feature
	* @return the saved end feature value
	*/
	public double getEndFeatureValue(int index)
	{
		double val = 0.0;

		// An index out of range returns 0.0, but end features must already be saved
		// (hasEndFeatures).
		if (index >= 0 && index < featureEndValues.length)
			val = featureEndValues[index];
			
		return val;			
	}

	public boolean hasEndFeatures()
	{
		return featureEndValues != null;
	}	
	
	/**
	 * Orders handles with differing labels so that an auto-positive o1 comes first. Handles with
	 * equal labels are ordered by start position.
	 */
	static class LabelOccurOrder implements Comparator<TextHandle>
	{
		public int compare(TextHandle o1, TextHandle o2)
		{
			if (o1.getAutoLabel() != o2.getAutoLabel())
			{
				if (o1.isAutoPositive())
					return -1;
				
				return 1;	
			}
			
			// Starts that were never set are -1, so those handles sort before all positioned ones.
			return o1.getStart() - o2.getStart();
		}
	}
	
	static class OccurOrder implements Comparator<TextHandle>
	{
		public int compare(TextHandle o1, TextHandle o2)
		{
			return o1.getStart() - o2.getStart();
		}
	}	
}
