package com.eldatra.naturallanguage.newsextractor.obsolete;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Streams;
import com.eldatra.common.util.misc.HtmlTextUtils;
import com.eldatra.common.util.misc.RegExps;
import com.eldatra.naturallanguage.newsextractor.NewsExtractorEnums;
import com.eldatra.webbrowser.browser.AnyThreadWebBrowser;
import com.eldatra.webbrowser.browser.AnyThreadWebBrowserDomUtils;
import com.eldatra.webbrowser.browser.NavigationOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Matcher;

public class NewsExtractor_IE
{
	// compiled regexps
	private static final Pattern s_patAuthor_H1 = RegExps.compilePattern("[Bb][Yy] [A-Z]\\w*\\b\\s([A-Z]\\w*\\.?(\\s|\\r|\\n)?)+");
	private static final Pattern s_patDate = RegExps.compilePattern("(\\d\\d(\\d{2})?[/\\.-]\\d\\d?[/\\.-]\\d\\d(\\d{2})?)|((((Monday|Tuesday|Wednesday|Thursday|Friday|Saturday|Sunday|Mon|Tue|Wed|Thu|Fri|Sat|Sun),?\\s*)?\\d\\d?(st|nd|th)?\\s*(January|February|March|April|May|June|July|August|September|October|November|December|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)\\.*\\s*((,\\s*\\d{4})|(\\d{4}))?)|(((Monday|Tuesday|Wednesday|Thursday|Friday|Saturday|Sunday|Mon|Tue|Wed|Thu|Fri|Sat|Sun),?\\s*)(January|February|March|April|May|June|July|August|September|October|November|December|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)\\.*\\s*\\d\\d?(st|nd|th)?\\s*((,\\s*\\d{4})|(\\d{4}))?)|((January|February|March|April|May|June|July|August|September|October|November|December|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)\\.*\\s*\\d\\d?(st|nd|th)?\\s*((,\\s*\\d{4})|(\\d{4}))?))");
	private static final Pattern s_patAuthor_H2 = RegExps.compilePattern("[A-ZA-Z]\\w*\\b\\s([A-Z]\\w*\\.?(\\s|\\r|\\n)?)+");
	private static final Pattern s_patName = RegExps.compilePattern("\\b[A-Z]\\w*\\b");

	private static final Logger s_logger = Logger.getLogger(NewsExtractor_IE.class);
	
	private static boolean hideBrowser = true;
	private static final String NOT_FOUND = "not found";
	// inputs

	private String m_html;
	private String m_htmlWithBaseElement;
	private String m_url;
	private NewsExtractorEnums.TitleEnum m_includeTitle;
	private NewsExtractorEnums.AuthorEnum m_includeAuthor;
	private NewsExtractorEnums.DateEnum m_includeDate;
	private NewsExtractorEnums.BodyEnum m_includeBody;
	private NewsExtractorEnums.RenderedHtmlEnum m_includeRenderedHtml;
	
	// outputs

	private String m_body;
	private String m_title;
	private String m_author;
	private String m_date;
	private String m_renderedHtml;
	
	// private: utility vars
	
	private long m_startPosition;
	private long m_endPosition;
	private String m_names;
	
	private AnyThreadWebBrowser m_anyThreadWebBrowser;
	private NavigationOptions m_navigationOptions;
	
	// private: constructor and factory method
	
	private NewsExtractor_IE(String html, String url
							 ,NewsExtractorEnums.TitleEnum includeTitle	
							 ,NewsExtractorEnums.AuthorEnum includeAuthor 
							 ,NewsExtractorEnums.DateEnum includeDate 
							 ,NewsExtractorEnums.BodyEnum includeBody
							 ,NewsExtractorEnums.RenderedHtmlEnum includeRenderedHtml
							 ) 
	{
		m_html = html;
		m_url = url;
		m_includeTitle=includeTitle;	
		m_includeAuthor=includeAuthor; 
		m_includeDate=includeDate; 
		m_includeBody=includeBody; 
		m_includeRenderedHtml=includeRenderedHtml; 
		
		m_startPosition = 0;
		m_endPosition = 0;
		
		m_names=buildListOfCommonNames();
	}// end of constructor
	
	private String buildListOfCommonNames()
	{
		String sRet="";
		// Resolved relative to this class's package and read on every construction. Bytes are
		// decoded with the platform default charset, and a read failure is rethrown as
		// FetchRuntimeException.
		try (InputStream inputStream = NewsExtractor_IE.class.getResourceAsStream("data/mixt400p.txt"))
		{
			byte[] bytes = Streams.inputStreamAsByteArray(inputStream);
			sRet = new String(bytes);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new FetchRuntimeException(e);
		}
		return sRet;
	}
	
	public static NewsExtractor_IE getInstance(String html, String url
											   ,NewsExtractorEnums.TitleEnum includeTitle	
											   ,NewsExtractorEnums.AuthorEnum includeAuthor 
											   ,NewsExtractorEnums.DateEnum includeDate 
											   ,NewsExtractorEnums.BodyEnum includeBody
											   ,NewsExtractorEnums.RenderedHtmlEnum includeRenderedHtml) 
	{
		return new NewsExtractor_IE(html, url
								   ,includeTitle
								   ,includeAuthor
								   ,includeDate
								   ,includeBody
								   ,includeRenderedHtml);
	}
	// public interface

	public String getAuthor()
	{
		return m_author;
	}

	public String getBody()
	{
		return m_body;
	}

	public String getDate()
	{
		return m_date;
	}

	public String getTitle()
	{
		return m_title;
	}

	public String getHtml()
	{
		return m_html;
	}

	/**
	 * hideBrowser is static, so this stops disposeBrowser from disposing the browser of every
	 * instance, not only this one.
	 */
	public void showBrowser()
	{
		hideBrowser = false;
	}

	public String getHtmlWithBaseElement()
	{
		// Built once and cached; stays null while there is no html.
		if (m_htmlWithBaseElement == null && getHtml() !=null)
		{
			m_htmlWithBaseElement = HtmlTextUtils.addOrModifyBaseElementHrefValue(getHtml(), getUrl());
		}
		return m_htmlWithBaseElement;
	}

	public String getUrl()
	{
		return m_url;
	}

	public String getRenderedHtml()
	{
		return m_renderedHtml;
	}

	// private interface

	private NavigationOptions getNavigationOptions()
	{
		if (m_navigationOptions == null)
		{
			m_navigationOptions = NavigationOptions.newNavigationOptions(false, null);
		}
		return m_navigationOptions;
	}

	private AnyThreadWebBrowser getAnyThreadWebBrowser()
	{
		if (m_anyThreadWebBrowser == null)
		{
			m_anyThreadWebBrowser = AnyThreadWebBrowser.newAnyThreadWebBrowser();
			// combined download control flags
			m_anyThreadWebBrowser.setDownloadBehavior(1610637296);
		}
		return m_anyThreadWebBrowser;
	}
		
	/**
	 * Does nothing after showBrowser or when no browser was created.
	 */
	public void disposeBrowser()
	{
		if (hideBrowser && m_anyThreadWebBrowser!=null)
		{
			m_anyThreadWebBrowser.dispose();
		}
	}

	/**
	 * Supplied html is rendered in preference to fetching the url; with both, the url only sets
	 * the base element. Throws when both are blank.
	 */
	private void renderPage()
	{
		String html = getHtml();
		String url = getUrl();
		AnyThreadWebBrowser browser = getAnyThreadWebBrowser();
		
		// navigate to html
		if (StringUtils.isBlank(html) && StringUtils.isBlank(url))
		{
			throw new FetchRuntimeException("Must supply at least html or url.");
		}
		else if (StringUtils.isBlank(html) && StringUtils.isNotBlank(url))
		{
			browser.navigate(getUrl(), getNavigationOptions());
		}
		else if (StringUtils.isNotBlank(html) && StringUtils.isBlank(url))
		{
			browser.navigateText(getHtml(), getNavigationOptions());
		}
		else if (StringUtils.isNotBlank(html) && StringUtils.isNotBlank(url))
		{
			// Note that when providing both (html and url), it really helps to set a base element href 
			// so that relative links, images and so on will resolve properly. ie Browser control
			// will resolve relative links against the hrefs contained in the base element.
			browser.navigateText(getHtmlWithBaseElement(), getNavigationOptions());
		}
		if (m_includeRenderedHtml == NewsExtractorEnums.INCLUDE_RENDEREDHTML )
		{
			// populate the output
			m_renderedHtml = browser.getDocumentContent();
		}

	}// end of renderPage()


	@Override
	public String toString()
	{
		// Parts never extracted print as "null".
		String sRet = "";
		sRet += "\n============TITLE==============\n";
		sRet += getTitle();
		sRet += "\n============AUTHOR=============\n";
		sRet += getAuthor();
		sRet += "\n============PUB_DATE===========\n";
		sRet += getDate();
		sRet += "\n============BODY===============\n";
		sRet += getBody();
		return sRet;
	}

	
	/**
	 * Fills the outputs from the rendered page, and stops after rendering when the document has no
	 * body. The body is always extracted; title, author and date only when their enum asks for
	 * them.
	 */
	public void parseArticle()
	{
		final int TITLE_PRE_LEN = 20;
		
		String documentBodyId=null;
		String mainTagId=null;
		String bodyTagId=null;
		String titleTagId=null;
		int iPos=0;
		
		AnyThreadWebBrowser browser = getAnyThreadWebBrowser();
		this.renderPage();
		documentBodyId = AnyThreadWebBrowserDomUtils.getDocumentBodyId(browser);
		if (documentBodyId != null)
		{
			mainTagId = getHighTextDensityTagId(browser, documentBodyId, -1);
			bodyTagId = mainTagId;
			m_body = AnyThreadWebBrowserDomUtils.getInnerText(browser, bodyTagId);
			if (m_includeTitle == NewsExtractorEnums.INCLUDE_TITLE)
			{
				titleTagId = findArticleTitleId(browser, mainTagId);
				m_title = AnyThreadWebBrowserDomUtils.getInnerText(browser, titleTagId);
				int titleTagSourceIndex = AnyThreadWebBrowserDomUtils.getSourceIndex(browser, titleTagId);
				int mainTagSourceIndex = AnyThreadWebBrowserDomUtils.getSourceIndex(browser, mainTagId);
				// When the title comes after the main element, the body is cut at the title. The
				// first 19 chars of the title (TITLE_PRE_LEN - 1) locate it, and the body resumes
				// past the title's full length. Example: a 60-char title found at 200 leaves the
				// body from 260. If the title is not found, the main element is widened to include
				// it.
				if (titleTagSourceIndex > mainTagSourceIndex)
				{
					String sTemp = StringUtils.substring(m_title, 0, TITLE_PRE_LEN - 1);
					iPos = m_body.indexOf(sTemp);
					if (iPos >= 0) 
					{
						m_body = m_body.substring(iPos + m_title.length());
					} 
					else
					{
						mainTagId = findCommonParentTagId(browser, titleTagId, mainTagId);
					}
				} 
				else
				{
					mainTagId = findCommonParentTagId(browser, titleTagId, mainTagId);
					// == is reference identity. It holds when findCommonParentTagId hands back the
					// titleTagId argument itself, for example when the main element's HTML
					// contains the title's HTML or both are OPTION tags. The title is then
					// cleared.
					if (mainTagId == titleTagId)
					{
						m_title = "";
					}
				}
			}
			
			// finds article body limits
			setRealBodyLimits(browser, mainTagId);
			
			if (m_includeAuthor == NewsExtractorEnums.INCLUDE_AUTHOR)
			{
				// finds author of the article
				m_author = findArticleAuthor(browser, mainTagId);
			}
			
			if (m_includeDate == NewsExtractorEnums.INCLUDE_DATE)
			{
				// set the publication Date
				m_date = findArticleDate(browser, mainTagId);
			}
			
		}// end of if
	}// end of parseArticle

	
	/**
	 * Same descent, but a first pass compares raw inner text lengths against this element's own
	 * length, restarting the reference at each level. Ad-stripped lengths are used only when no
	 * child qualifies that way.
	 */
	private String old_getHighTextDensityTagId(AnyThreadWebBrowser browser, String elementId, int iLength)
	{
		final double DEVIATION = 0.65;
		
		String childId=null;
		String maxChildId=null;
		String elementContent=null;
		List children=null;
		Iterator iter=null;
		int iSize=0;
		int iChildSize=0;
		int iMaxSize=0;
		
		elementContent = AnyThreadWebBrowserDomUtils.getInnerText(browser,elementId);
		if (elementContent!=null)
		{
			iSize=elementContent.length();
		}
		children = AnyThreadWebBrowserDomUtils.getChildrenElementIds(browser, elementId);
		iter=children.iterator();
		while (iter.hasNext()==true) 
		{
			childId = (String) iter.next();
			iChildSize = getInnerTextLength(browser, childId);
			if (iChildSize > (iSize*DEVIATION))
			{
				if (iChildSize>iMaxSize)
				{
					iMaxSize=iChildSize;
					maxChildId=childId;
				}
			}
		}// end of while

		if (maxChildId!=null)
		{
			return old_getHighTextDensityTagId (browser, maxChildId, -1);
		}
		else
		{
			String sTemp;
			
			if (iLength==-1)
			{
				sTemp=removeAds(elementContent);
				iSize=sTemp.length();
			}
			else
			{
				iSize=iLength;
			}
			
			if (iSize>0)
			{
				children = AnyThreadWebBrowserDomUtils.getChildrenElementIds(browser, elementId);
				iter=children.iterator();
				while (iter.hasNext()==true) 
				{
					childId = (String) iter.next();
					String childContent = AnyThreadWebBrowserDomUtils.getInnerText(browser,childId);
					sTemp = removeAds(childContent);
					iChildSize = sTemp.length();
					if (iChildSize > (iSize*DEVIATION))
					{
						if (iChildSize>iMaxSize)
						{
							iMaxSize=iChildSize;
							maxChildId=childId;
						}// end of if
					}// end of if
				}// end of while
			}// end of if
			
			if (maxChildId!=null)
			{
				return old_getHighTextDensityTagId (browser, maxChildId, iSize);
			}
			else
			{
				return elementId;
			}
		}// end of if
	}// end of old_getHighTextDensityTagId
	
	/**
	 * Walks down from elementId to the child holding most of the text. A child qualifies when its
	 * ad-stripped text is longer than 65% of the reference length; the longest qualifying child
	 * wins, and the first one wins a tie. The reference length is measured once, on the top call
	 * (iLength == -1), and passed down unchanged. So every level is compared against the top
	 * element: a 1000-char body needs children over 650 chars at every depth. Returns the current
	 * element when no child qualifies or the length is 0.
	 */
	private String getHighTextDensityTagId(AnyThreadWebBrowser browser, String elementId, int iLength)
	{
		final double DEVIATION = 0.65;
		
		String childId=null;
		String maxChildId=null;
		List children=null;
		Iterator iter=null;
		int iSize=0;
		int iChildSize=0;
		int iMaxSize=0;
		
		String elementContent = AnyThreadWebBrowserDomUtils.getInnerText(browser,elementId);
		String sTemp;
		if (iLength==-1)
		{
			sTemp=removeAds(elementContent);
			iSize=sTemp.length();
		}
		else
		{
			iSize=iLength;
		}
		if (iSize>0)
		{
			children = AnyThreadWebBrowserDomUtils.getChildrenElementIds(browser, elementId);
			iter=children.iterator();
			while (iter.hasNext()==true) 
			{
				childId = (String) iter.next();
				String childContent = AnyThreadWebBrowserDomUtils.getInnerText(browser,childId);
				sTemp = removeAds(childContent);
				iChildSize = sTemp.length();
				if (iChildSize > (iSize*DEVIATION))
				{
					if (iChildSize>iMaxSize)
					{
						iMaxSize=iChildSize;
						maxChildId=childId;
					}// end of if
				}// end of if
			}// end of while
		}// end of if
			
	if (maxChildId!=null)
	{
		return getHighTextDensityTagId (browser, maxChildId, iSize);
	}
	else
	{
		return elementId;
	}
	}// end of getHighTextDensityTagId
	
	/**
	 * Looks for the title around the main element in source order: backwards until BODY, then
	 * forwards within a window. An H1, or any candidate, whose text matches the document title
	 * returns at once. Other candidates need 1 to 99 trimmed chars, an ASCII letter, own text, and
	 * inner text at least half the inner HTML length. Among those whose tag passes isWrongTag, the
	 * one with the largest height*width per character and a left edge near the main element's is
	 * chosen.
	 */
	private String findArticleTitleId(AnyThreadWebBrowser browser, String elementId)
	{
		final int TITLE_MAX_LEN = 100;
		final double SEARCH_DIST = 0.15;
		final double TEXT_DENSITY = 0.5;
		final double HORIZ_DEVIATION = 0.2;
		final Pattern ALPHA_PATTERN = RegExps.compilePattern("[a-zA-Z]");
		
		boolean bFlag;
		double iRatio;
		String tagId=null;
		String tagName=null;
		String tagInnerText=null;
		String tagInnerHtml=null;
		String titleTagId=null;
		List allTagIds=null;
		String siblingTagId=null;
		int iSelSize=0;
		int iTextLen;
		int iSize;
		int iSelIndex;
		int oHeight;
		int oWidth;
		int iDelta;
		int iStartIndex;
		int iMaxIndex;
		int iTemp;
		int iTot;
		int iLeftPos;
		int iUnkLeftPos;
		int iHDev;
		int iBackupIndex;
		int oColWidth;
		String sTitleTagText=null;
		
		iStartIndex=AnyThreadWebBrowserDomUtils.getSourceIndex(browser,elementId);
		iSelIndex=iStartIndex; // in caso nn trovo nessun tag che posso mettere in relazione con la parte principale, prendo quello della parte principale
		iTot = AnyThreadWebBrowserDomUtils.getAllElementIdsLength(browser);
		// Forward window of 15% of all elements. With 2000 elements and the main element at 400,
		// it covers 401 to 701. It is shortened to the next sibling's (or an ancestor's next
		// sibling's) index and clamped to the last element.
		iDelta=(int)(iTot*SEARCH_DIST);
		iLeftPos = getElementLeftPos(browser, elementId);
		oColWidth=AnyThreadWebBrowserDomUtils.getOffsetWidth(browser,elementId);
		// With a 600 px main column at left 100, iHDev is 120, and a candidate's left must lie
		// strictly between -20 and 220.
		iHDev=(int)(oColWidth*HORIZ_DEVIATION);
		iBackupIndex=-1;// -1: no fallback candidate found yet
		
		sTitleTagText = AnyThreadWebBrowserDomUtils.getDocumentTitle(browser);
		
		// get the titles, searching before
		allTagIds = AnyThreadWebBrowserDomUtils.getAllElementIds(browser);
		// Index 0 is never examined.
		for (int i=iStartIndex-1;i>0;i--)
		{
			bFlag = false;
			iTextLen = 0;
			tagInnerText = "";
			tagId = (String) allTagIds.get(i);
			if (tagId!=null)
			{
				tagName = AnyThreadWebBrowserDomUtils.getTagName(browser, tagId);
				if (tagName.equalsIgnoreCase("BODY")) break;
				tagInnerText = AnyThreadWebBrowserDomUtils.getInnerText(browser, tagId);
				
				// an <h1> similar to the document title is taken as the title
				if (tagName.equalsIgnoreCase("H1")) 
				{
					if (checkStringSimilarity(sTitleTagText, tagInnerText)) return tagId;
				}
				
				if (tagInnerText != null) 
				{
					iTextLen=tagInnerText.trim().length();
				}
			} // end of if((tagId!=null)

			if (iTextLen > 0 && iTextLen < TITLE_MAX_LEN && RegExps.contains(tagInnerText, ALPHA_PATTERN)) 
			{
				bFlag = false;
				// check if it contains text
				bFlag = AnyThreadWebBrowserDomUtils.elementContainsText(browser, tagId);
				
				// check if density is good: >= 0.5
				tagInnerHtml=AnyThreadWebBrowserDomUtils.getInnerHtml(browser, tagId);
				iRatio=((double)tagInnerText.length()/(double)tagInnerHtml.length());
				if (bFlag == true && iRatio >= TEXT_DENSITY )
				{
					// a tag holding part of the document title is taken as the title
					if (checkStringSimilarity(sTitleTagText, tagInnerText.trim()))
					{
						return tagId;
					}
					else
					{
						// skip unwanted tags
						if (!isWrongTag(tagName))
						{ 
							// check size
							oHeight = AnyThreadWebBrowserDomUtils.getOffsetHeight(browser, tagId);
							oWidth = AnyThreadWebBrowserDomUtils.getOffsetWidth(browser,tagId);
							iSize = (int)(oHeight * oWidth / (double) iTextLen);
							// iSelSize is shared by both passes, so a forward candidate must beat
							// the best backward score.
							if (iSize  > iSelSize)
							{ 
								// remember the first candidate as a fallback
								if (iBackupIndex==-1)
								{
									iBackupIndex=i;
								}
								
								// check horizontal position
								iUnkLeftPos = getElementLeftPos(browser, tagId);
								if (iUnkLeftPos < iLeftPos+iHDev && iUnkLeftPos > iLeftPos-iHDev)
								{
									iSelSize  = iSize;
									iSelIndex = i;
								}
							}// end of if
						}// end of if (isWrongtag)
					} //end of if (checkStringSimilarity(sTitleTagText, tagInnerText.trim()))
				} // end of if (bFlag == true && iRatio >= 0.5)
			} // end of if (iTextLen > 0 && iTextLen < 100) 
		} // end of for
		
		// get the titles, searching after
		iMaxIndex=iStartIndex+iDelta+1;
		siblingTagId = getNextSiblingIdOrAncestorNextSiblingIdIfNull(browser, elementId);
		if (siblingTagId!=null)
		{
			iTemp = AnyThreadWebBrowserDomUtils.getSourceIndex(browser,siblingTagId);
			if (iMaxIndex > iTemp)
			{
				iMaxIndex=iTemp;
			}
		}
		if (iMaxIndex >= iTot) 
		{
			iMaxIndex=iTot-1;
		}
		
		for (int i=iStartIndex+1;i<=iMaxIndex;i++)
		{
			bFlag = false;
			iTextLen = 0;
			tagId = (String) allTagIds.get(i);
			if (tagId!=null)
			{
				tagName = AnyThreadWebBrowserDomUtils.getTagName(browser, tagId);
				tagInnerText = AnyThreadWebBrowserDomUtils.getInnerText(browser, tagId);
				if (tagInnerText!=null) 
				{
					iTextLen=tagInnerText.trim().length();
				}
			}// end of if (tagId!=null)
			
			if (iTextLen > 0 && iTextLen < TITLE_MAX_LEN && RegExps.contains(tagInnerText, ALPHA_PATTERN)) 
			{
				bFlag = false;
				// check if it contains text
				bFlag = AnyThreadWebBrowserDomUtils.elementContainsText(browser, tagId); 
				
				// check if density is good: >= 0.5
				tagInnerHtml=AnyThreadWebBrowserDomUtils.getInnerHtml(browser, tagId);
				iRatio=((double)tagInnerText.length()/(double)tagInnerHtml.length());
				if (bFlag == true && iRatio >= TEXT_DENSITY )
				{
					// a tag holding part of the document title is taken as the title
					if (checkStringSimilarity(sTitleTagText, tagInnerText.trim()))
					{
						return tagId;
					}
					else
					{
						if (!isWrongTag(tagName))
						{ 
							// check size
							oHeight = AnyThreadWebBrowserDomUtils.getOffsetHeight(browser, tagId);
							oWidth = AnyThreadWebBrowserDomUtils.getOffsetWidth(browser, tagId);
							iSize = (int)(oHeight*oWidth/(double)iTextLen);
							if (iSize > iSelSize) 
							{
								// remember the first candidate as a fallback
								if (iBackupIndex==-1)
								{
									iBackupIndex=i;
								}
								
								// check horizontal position
								iUnkLeftPos = getElementLeftPos(browser, tagId);
								if (iUnkLeftPos < iLeftPos+iHDev && iUnkLeftPos > iLeftPos-iHDev)
								{
									iSelSize  = iSize;
									iSelIndex = i;
								}
							}// end of if
						}// end of if (isWrongtag)
					}// end of if (checkStringSimilarity(sTitleTagText, tagInnerText.trim()))
				} //end of if (bFlag == true && iRatio >= 0.5)
			} // end of if (iTextLen > 0 && iTextLen < 100) {

		} // end of for
		
		// An unchanged iSelIndex means no aligned candidate was found. The fallback becomes the
		// title, or else the main element itself.
		if (iSelIndex==iStartIndex)
		{
			if (iBackupIndex==-1)
			{
				titleTagId = elementId;
			}	
			else 
			{
				titleTagId = (String) allTagIds.get(iBackupIndex);
			}	
		}
		else
		{
			titleTagId = (String) allTagIds.get(iSelIndex);
		}// end of if (iSelIndex==iStartIndex)
		
		return titleTagId;
	}// end of findArticleTitleId
	
	// private: find author, date and name vars
	private boolean checkStringSimilarity(String sTitle, String sText)
	{
		final double TITLE_DEVIATION=0.4;
		
		boolean bRet= false;
		
		// True when sText occurs inside sTitle and is at least 40% of its length, rounded down. A
		// 50-char title accepts a contained text of 20 chars or more. Either being null gives
		// false.
		if (StringUtils.contains(sTitle, sText))
		{
			int iLenTitle=0;
			int iLenText=0;
			if (sTitle!=null) 
			{
				iLenTitle=sTitle.length();
			}
			if (sText!=null)
			{
				iLenText=sText.length();
			}
			if (iLenText >= (int)(iLenTitle*TITLE_DEVIATION))
			{
				bRet=true;
			}
		}// end of if (StringUtils.contains(sTitle, sText))
		
		return bRet;
	}// end of checkStringSimilarity
	
	private String findArticleAuthor(AnyThreadWebBrowser browser, String elementId)
	{
		String author="";
		
		if (elementId!=null)
		{
			String innerText = AnyThreadWebBrowserDomUtils.getInnerText(browser, elementId);
			// find with RegExp
			author = findAuthorWithH1(innerText);
			if (author.length() == 0)
			{
				author = findAuthorWithH2(innerText);
			}// end of if
		}// end of if (elementId!=null)
		
		return author;
	}// end of findArticleAuthor
	
	private String findAuthorWithH1(String inputStr)
	{
		String sRet = "";
		MatchResult matchResult;

		if (inputStr!=null) 
		{
			PatternMatcher matcher = new Perl5Matcher();
			PatternMatcherInput input = new PatternMatcherInput(inputStr);
			
			while (matcher.contains(input, s_patAuthor_H1)) 
			{
				matchResult = matcher.getMatch();
				// Only matches starting at or before the body start count. The last such match
				// wins, and the first later one ends the search. m_startPosition 0 accepts every
				// match, so the last match in the text wins; -1 accepts none.
				if (matchResult.beginOffset(0) <= m_startPosition || m_startPosition == 0)
				{
					// Drops the three characters of the "By " prefix: "By Staff Writer" gives
					// "Staff Writer".
					sRet = StringUtils.substring(matchResult.group(0), 3);
				}
				else 
				{
					break;
				}// end of if
			}// end of while
		}// end of if (inputStr != null)
		return sRet ;
	}
	
	private String findAuthorWithH2(String inputStr)
	{
		String sRet = "";
		String sName;
		String sText;
		MatchResult matchResult, matchNameResult;
		boolean bFound;
		
		if (inputStr!=null) 
		{
			PatternMatcher matcher = new Perl5Matcher();
			PatternMatcherInput input = new PatternMatcherInput(inputStr);
			
			while (matcher.contains(input, s_patAuthor_H2)) 
			{
				matchResult = matcher.getMatch();
				if (matchResult.beginOffset(0) <= m_startPosition || m_startPosition == 0)
				{
					sName = matchResult.group(0);
					bFound=false;
					PatternMatcher matcherName = new Perl5Matcher();
					PatternMatcherInput inputName = new PatternMatcherInput(sName);
					while (matcherName.contains(inputName, s_patName)) 
					{
						matchNameResult = matcherName.getMatch();
						// Each capitalised word is upper-cased and wrapped in '|' before the
						// lookup, so m_names must list names in upper case between '|' characters.
						// "Mary Smith" is accepted if "|MARY|" or "|SMITH|" occurs. Unlike the
						// by-line search, a later match is skipped rather than ending the loop,
						// and the first accepted match wins.
						sText="|" + matchNameResult.group(0) + "|";
						if (StringUtils.contains(m_names, sText.toUpperCase()))
						{
							bFound=true;
							break;
						}// end of if
					}// end of while
					if (bFound)
					{
						sRet = sName;
						break;
					}// end of if
				}// end of if
			}// end of while
		}// end of if (inputStr != null)
		return sRet ;
	}// end of findAuthorWithH2
	
	private String findArticleDate(AnyThreadWebBrowser browser, String elementId )
	{
		final double SEARCH_DIST = 0.2;
		String date="";
		
		if (elementId!=null)
		{
			String innerText = AnyThreadWebBrowserDomUtils.getInnerText(browser,elementId);
			int iMainTextLen = innerText.trim().length();
			
			date = findDateWithH1(innerText);
			
			List allTagIds;
			allTagIds = AnyThreadWebBrowserDomUtils.getAllElementIds(browser);
			int iStartIndex = AnyThreadWebBrowserDomUtils.getSourceIndex(browser,elementId);
			// Searches the 20% of elements just before the main element, clamped so the walk
			// starts at index 1 or later. With 1000 elements and the main element at 150, that is
			// indices 1 to 149. Only elements with more trimmed text than the main element are
			// read, and the last date found there replaces the earlier one.
			int iDelta=(int)(allTagIds.size()*SEARCH_DIST);
			String tagId=null;
			String tagInnerText=null;
			
			// check if delta>than iStartIndex
			if (iStartIndex <= iDelta)
			{
				iDelta = iStartIndex-1;
			}// end of if (iStartIndex <= iDelta)
			
			for (int i=iStartIndex-iDelta;i<iStartIndex && i>=1;i++)
			{
				int iTextLen = 0;
				tagId = (String) allTagIds.get(i);
				
				// extract innertext
				if (tagId!=null)
				{
					tagInnerText = AnyThreadWebBrowserDomUtils.getInnerText(browser,tagId);
					if (tagInnerText!=null) 
					{
						iTextLen=tagInnerText.trim().length();
					}
				}// end of if
				
				if (iTextLen>0 && iTextLen>iMainTextLen) 
				{
					//find
					String sDate = findDateWithH1(tagInnerText);
					if (sDate.length()>0 && !StringUtils.equalsIgnoreCase(sDate,date))
					{
						date=sDate;
					}// end of if
				}// end of if (iTextLen>0)
			}// end of for
		}// end of if (elementId!=null)
		
		return date;
	}// end of findArticleDate
	
	private String findDateWithH1(String inputStr) 
	{
		String sRet = "";
		MatchResult matchResult;
		
		if (inputStr!=null)
		{
			PatternMatcher matcher = new Perl5Matcher();
			PatternMatcherInput input = new PatternMatcherInput(inputStr);
			// Only the first date in the text is considered. If it starts after m_startPosition,
			// the result is "" even when later dates exist. m_startPosition is an offset in the
			// main element's text but is applied to whatever text is passed.
			if (matcher.contains(input, s_patDate)) 
			{
				matchResult = matcher.getMatch();
				if (matchResult.beginOffset(0) <= m_startPosition || m_startPosition == 0)
				{
					sRet = matchResult.group(0);
				}
			}// end of if
		}// end of if (inputStr != null)
		
		return sRet;
	}// end of findDateWithH1
	
	/**
	 * Locates the ad-stripped body inside this element's text. m_startPosition is where its first
	 * 20 chars occur and m_endPosition where its last 20 occur; a body shorter than 20 chars is
	 * matched whole. A body not found gives -1, and a null element text leaves both unchanged.
	 */
	private void setRealBodyLimits(AnyThreadWebBrowser browser, String elementId)
	{
		final int MATCH_LEN=20;
		
		String sTemp;
		String realBody;
		
		sTemp = AnyThreadWebBrowserDomUtils.getInnerText(browser,elementId);
		if (sTemp!=null)
		{
			realBody = removeAds(m_body);
			if (realBody != null) {
				m_startPosition=StringUtils.indexOf(sTemp, StringUtils.substring(realBody, 0, MATCH_LEN));
				m_endPosition=StringUtils.indexOf(sTemp, StringUtils.substring(realBody, realBody.length() - MATCH_LEN));
			}// end of if
		}// end of if (sTemp!=null
	}// end of setRealBodyLimits
	
	private String findCommonParentTagId(AnyThreadWebBrowser browser, String tag1Id, String tag2Id)
	{
		// TODO control algorithm
		boolean keepChecking;
		String commonParentId=null;
		String tag1Name;
		String tag2Name;
		String otherTagId;
		int commonParentSourceIndex;
		int otherTagSourceIndex;

		// Either id being null gives null.
		if (tag1Id==null || tag2Id==null)
		{
			commonParentId = null;
		}// end of if (tag1==null || tag2==null)
		else if (tag1Id==null)
		{
			commonParentId = tag2Id;
		}// end of if (tag1==null)
		else if (tag1Id==null)
		{
			commonParentId = tag1Id;
		}// end of if (tag1==null)
		else //both not null
		{
			//first cases t1 || t2 are contained
			if (checkInclusion(browser, tag1Id,tag2Id)==true)
			{
				commonParentId = tag1Id;
			}
			else  if (checkInclusion(browser, tag2Id,tag1Id)==true)
			{
				commonParentId = tag2Id;
			}
			else
			{
				tag1Name = AnyThreadWebBrowserDomUtils.getTagName(browser, tag1Id);
				tag2Name = AnyThreadWebBrowserDomUtils.getTagName(browser, tag2Id);
				if (StringUtils.equalsIgnoreCase(tag1Name, "OPTION") && StringUtils.equalsIgnoreCase(tag2Name,"OPTION")) 
				{
					// TODO: PATCH
					commonParentId = tag1Id;
				}
				else
				{
					//now walk up the tree and get the first common parent
					commonParentId=tag1Id;
					otherTagId=tag2Id;
					keepChecking=true;
					while (keepChecking == true)
					{
						// Relies on a parent preceding its children in source order. The element
						// with the larger index is replaced by its parent until both indices meet.
						commonParentSourceIndex = AnyThreadWebBrowserDomUtils.getSourceIndex(browser, commonParentId);
						otherTagSourceIndex =AnyThreadWebBrowserDomUtils.getSourceIndex(browser,otherTagId);
						if (commonParentSourceIndex == otherTagSourceIndex)
						{
							keepChecking=false;
						}
						else 
						{
							if (commonParentSourceIndex > otherTagSourceIndex)
							{
								commonParentId = AnyThreadWebBrowserDomUtils.getParentNodeId(browser, commonParentId);
							}
							else
							{
								otherTagId = AnyThreadWebBrowserDomUtils.getParentNodeId(browser,otherTagId);
							}// end of if (commonParentSourceIndex > otherTagSourceIndex)
						}// end of if (commonParentSourceIndex == otherTagSourceIndex)
					}// end of while(keepChecking==true)
				}// end of if (tag1.equals("OPTION") && tag2.equals("OPTION")) 
			}// end of if (checkInclusion(tag1, tag2)==true)
		}// end of if (tag1==null|| tag2==null)
		
		return commonParentId;
	}// end of findCommonParentTag	
	
	/**
	 * Containment is judged by outer HTML text, so an element whose markup is identical to a piece
	 * of outTagId's markup counts as included.
	 */
	private boolean checkInclusion(AnyThreadWebBrowser browser, String outTagId, String inTagId)
	{
		boolean checkInclusion=false;
		String outTagHtml=AnyThreadWebBrowserDomUtils.getOuterHtml(browser, outTagId);
		String inTagHtml=AnyThreadWebBrowserDomUtils.getOuterHtml(browser, inTagId);
		if (outTagHtml!=null && inTagHtml!=null )
		{
			checkInclusion = outTagHtml.indexOf(inTagHtml)>=0;
		}
		
		return checkInclusion;
	}// end of checkInclusion
	
	/**
	 * Keeps only text segments that look like prose. The text is split at runs of line breaks, and
	 * a segment is the text up to the next run plus the run itself. Segments that fail the
	 * backward check below are dropped. Example: "Home\r\nIt rained.\r\n" gives "It rained.\r\n",
	 * because "Home" ends in a letter and holds no '.'. Null input gives "".
	 */
	private String removeAds(String sText)
	{
		final String PUNCTUATION_STRING = ".:;\"?!\u00ef\u00bf\u00bd'";
		char myChar;
		String returnValue="";
		int iLast = 0;
		int iPos = 0;
		int iState = 1;
		int iStart = 0;
		boolean bFound;
		int iLen;
		int j;
		boolean bEnd;
		StringBuffer sOut;
		
		if (sText != null) 
		{
			sOut= new StringBuffer();
			iLen = sText.length();
			while (iPos < iLen) 
			{
				char c = sText.charAt(iPos);
				switch (iState){
				case 1:
					if (c == '\r' || c == '\n')
					{
						iStart = iPos;
						iState = 2;
					}// end of if //nothing to do: remains in 1 state
					break;
				case 2:
					// State 2 swallows the whole run of breaks. Stepping iPos back one means the
					// loop's increment lands state 3 on the first character of the next line, so
					// iLast is set there.
					if (c != '\r' && c != '\n')
					{
						iPos--;
						iState = 3;
					}// end of if 
					break;
				case 3:
					bFound = false;
					bEnd=false;
					
					// Scans back from the last character before the break run to the segment
					// start, skipping trailing spaces. If the first other character is in
					// PUNCTUATION_STRING, the segment is kept. Otherwise only a '.' further back
					// that is not followed by a digit marks it.
					for(j = iStart - 1; j >= iLast; j--)
					{
						myChar=sText.charAt(j);
						if (!bEnd)
						{
							if (myChar != ' ')
							{
								if (StringUtils.contains(PUNCTUATION_STRING, myChar)) 
								{
									bFound = true ; break;
								}// end of if 
								else
								{
									bEnd=true;
								}
							}// end of if (myChar != ' ')
						}
						else
						{
							if (myChar == '.')
							{
								if (StringUtils.isNumeric(sText.substring(j+1, j+2))==false) 
								{
										bFound = true ; break;
								}// end of if 
							}// end of if (myChar == '.')
						}
					}// end of for
					if (bFound)
					{
						// If the punctuation sits right before the break (j + 1 == iStart), the
						// whole segment is copied, breaks included. Otherwise the text before j,
						// when there is any, and the break run are copied separately.
						if ((j + 1) < iStart)
						{
							if (j > iLast)
							{
								sOut.append(sText.substring(iLast, j)) ;
							}// end of if
							sOut.append(sText.substring(iStart, iPos)) ;
						} // end of if
						else
						{
							sOut.append(sText.substring(iLast, iPos));
						}// end of if
					}
					
					iLast = iPos;
					iState = 1;
					break;
				}// end of switch
				
				//increment
				iPos++;
			}// end of while(iPos<iLen) 
			
			// Text that does not end in a line break leaves the loop in state 1. Treating its end
			// as the break start lets the last segment be judged the same way. When the text ends
			// in breaks, iStart already points at the final run.
			if (iState == 1) 
			{
				iStart = iLen;
			}// end of if
			
			// repeat for the last segment
			bFound = false;
			bEnd=false;
			for(j = iStart - 1; j >= iLast; j--)
			{
				myChar=sText.charAt(j);
				if (!bEnd)
				{
					if (myChar != ' ')
					{
						if (StringUtils.contains(PUNCTUATION_STRING, myChar)) 
						{
							bFound = true ; break;
						}// end of if 
						else
						{
							bEnd=true;
						}
					}// end of if (myChar != ' ')
				}// end of if (!bEnd)
				else // a '.' counts only when not followed by a digit, so dates like 10.10.2009 are kept
				{
					if (myChar == '.')
					{
						if (StringUtils.isNumeric(sText.substring(j+1, j+2))==false) 
						{
							bFound = true ; break;
						}// end of if(StringUtils.isNumeric(sText.substring(j+1, j+2))==false) 
					}// end of if (myChar == '.')
				}// end of if
				
			}// end of for

			if (bFound)
			{
				if ((j + 1) < iStart)
				{
					if (j > iLast)
					{
						sOut.append(sText.substring(iLast, j));
					} // end of if
					sOut.append(sText.substring(iStart, iPos));
				} // end of if
				else
				{
					sOut.append(sText.substring(iLast, iPos));
				}// end of if
			} // end of if
			
			returnValue=sOut.toString();
		}// end of if (sText != null)
		
		return returnValue;
	}// end of removeAds
	
	/**
	 * Sums offsetLeft along the offsetParent chain: an element at 10 inside parents at 20 and 30
	 * gives 60. A FONT ancestor at 0 ends the sum, and a FONT element at 0 returns 0.
	 */
	private int getElementLeftPos(AnyThreadWebBrowser browser, String elementId)
	{
		int iRet = 0;
		int iLeft = 0;
		List ancestorList = new ArrayList();
		String ancestorElementId;

		ancestorElementId=elementId;
		while(ancestorElementId!=null)
		{
			ancestorElementId = AnyThreadWebBrowserDomUtils.getOffsetParentId(browser, ancestorElementId);
			if (ancestorElementId!=null) ancestorList.add(ancestorElementId);
		}
		
		// first search element position
		iRet = AnyThreadWebBrowserDomUtils.getOffsetLeft(browser, elementId);
		// if it is a font and its left pos is 0 then stop here
		if (!StringUtils.equalsIgnoreCase (AnyThreadWebBrowserDomUtils.getTagName(browser, elementId), "FONT") || iRet > 0)
		{
			// then add the offsets of the ancestors
			Iterator iter=ancestorList.iterator();
			while(iter.hasNext()==true) {
				ancestorElementId = (String) iter.next();
				iLeft = AnyThreadWebBrowserDomUtils.getOffsetLeft(browser, ancestorElementId);
				iRet+=iLeft;

				// stop at a font whose left position is 0
				if (StringUtils.equalsIgnoreCase(AnyThreadWebBrowserDomUtils.getTagName(browser, ancestorElementId),"FONT") && iLeft==0) break;
			}// end of while	
		}// end of if (!this.equalsIgnoreCase ("FONT") || iRet > 0)
		return iRet;
	}// end of getElementLeftPos
	
	private int getInnerTextLength(AnyThreadWebBrowser browser, String elementId)
	{
		// A null inner text counts as length 0.
		int length=0;
		String innerText=AnyThreadWebBrowserDomUtils.getInnerText(browser, elementId);
		if (innerText!=null)
		{
			length=innerText.length();
		}
		return length;
	}// end of getInnerTextLength
	
	/**
	 * These tags are never picked for size or position, only through a match with the document
	 * title.
	 */
	private boolean isWrongTag(String sTagName)
	{
		return ( sTagName.equalsIgnoreCase("A") 
				|| sTagName.equalsIgnoreCase("TD") 
				|| sTagName.equalsIgnoreCase("TR") 
				|| sTagName.equalsIgnoreCase("EM") 
				|| sTagName.equalsIgnoreCase("SUP") 
				|| sTagName.equalsIgnoreCase("P")
		);
	}// end of isWrongTag
	
	/**
	 * Next sibling of the element or of its nearest ancestor that has one; null when there is none
	 * up to the root.
	 */
	private String getNextSiblingIdOrAncestorNextSiblingIdIfNull(AnyThreadWebBrowser browser, String elementId)
	{
		String returnValue = null;
		String ancestorId = null;
		String candidateId = null;
		
		// get direct
		candidateId=AnyThreadWebBrowserDomUtils.getNextSiblingId(browser, elementId);
		if (candidateId!=null)
		{
			returnValue = candidateId;// first siblingId
		}
		else
		{
			// otherwise search for ancestor closer
			ancestorId = AnyThreadWebBrowserDomUtils.getParentElementId(browser,elementId);
			boolean keepLooking = true;
			while (keepLooking && (ancestorId != null))
			{
				candidateId = AnyThreadWebBrowserDomUtils.getNextSiblingId(browser, ancestorId);
				if (candidateId!=null)
				{
					returnValue = candidateId;
					keepLooking = false;
				}
				else
				{
					ancestorId = AnyThreadWebBrowserDomUtils.getParentElementId(browser, ancestorId);
				}// end of if 
			}// end of while
		}// end of if (candidateId!=null)
		
		return returnValue;
	}// end of getNextSiblingIdOrAncestorNextSiblingIdIfNull
}
