/*
 * Extracts an article's title, author, publication date and body from one HTML page. A PageDoc
 * splits the HTML into paragraph handles, and its LabeledPage marks the article paragraphs as
 * positive. parseArticle checks size limits, finds the title paragraph by fuzzy matching, and has
 * the labels predict the body. It then builds two plain-text search areas: non-article text above
 * the body and a little text below it. An entity tagger runs over these areas, and date and author
 * candidates are read from its XML by start position and filtered by heuristics. The getters,
 * toXml and toString only carry extracted values after parseArticle has run.
 */
package com.eldatra.naturallanguage.newsextractor;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.javax.Streams;
import com.eldatra.common.util.misc.EncodeUtil;
import com.eldatra.common.util.misc.Fetch;
import com.eldatra.naturallanguage.gate.EntityExtractor;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.BorderSectionFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.DomPathLenFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.LiteracyFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.PatternCountFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.TagDistanceFeature;
import com.eldatra.nlpdebugstats.newsextractor.DateAndAuthorStats;
import com.eldatra.nlpdebugstats.newsextractor.StatsHelper;
import com.eldatra.other.dom.Nodes;
import com.eldatra.rulebasedparser.extract.RuleBasedExtractor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance holds the per-page search state in its fields, so one instance serves one page;
 * instances are built through getInstance.
 */
public class NewsExtractor
	{
		//*****************************************************************************/
		//************************Corpus-based Article Extractor***********************/
		//*****************************************************************************/	
		public static enum ArticleType {
			NEWS,
			BLOG
		};		
		/**
		 * Matches only strings made entirely of underscores, hyphens, whitespace and Unicode
		 * separator characters, including the empty string; isBlank uses matches(), so the whole
		 * string must fit.
		 */
		private static final Pattern s_patUnicodeBlank =  Pattern.compile("[_\\-\\s\\p{Z}]*");
		/**
		 * Joins position, raw text and tagged XML in the string findNextCandidate returns; callers
		 * split on it to get back the three fields.
		 */
		private static final String s_entSeparator = "~";
		private static final String NOT_FOUND = "not found";
		/**
		 * Number of leading characters of the first article paragraph appended to the top search
		 * area, so a byline or date at the very start of the body can be found. The same length
		 * bounds the author and date windows that reach into the body.
		 */
		private static final int SEARCH_EXT_LEN = 45;
		
		private NewsExtractorEnums.TitleEnum m_includeTitle;
		private NewsExtractorEnums.AuthorEnum m_includeAuthor;
		private NewsExtractorEnums.DateEnum m_includeDate;
		private NewsExtractorEnums.BodyEnum m_includeBody;
		private NewsExtractorEnums.RenderedHtmlEnum m_includeRenderedHtml;
		
		private PageDoc document;
		private LabeledPage documentLabels;

		/**
		 * Compared with document.filesize(), which the error message reports in KB; the default of
		 * 1536 is 1.5 MB.
		 */
		private static  int MAXFILESIZE;
		private static  int MAXPARAGRAPHS;
		
		/**
		 * Author search pass, 1 or 2 while findArticleAttributesInText runs.
		 * isAuthorSemanticalyValid demands byline context in pass 1 and checks the body text in
		 * pass 2.
		 */
		private int m_phase;
		private String m_body;
	
		private String m_title;
		/**
		 * Offset of the title paragraph inside the top search area, not inside the HTML; -1 until
		 * defineSearchAreaAtTop sets it from a found title.
		 */
		private int m_titlePos;
		private int m_titleIndex;
		
		private String m_author;
		private int m_authorPos;
		
		/**
		 * Tagged XML of the accepted date candidate; getDate returns this, while m_date holds only
		 * its raw text.
		 */
		private String m_dateAsXML;
		private String m_date; // the plain text date
		/**
		 * Search-area offset of the accepted date candidate; findArticleAuthor compares it with
		 * m_titlePos to decide where to look.
		 */
		private int m_datePos;
		private int m_dateIndex;
		
		/**
		 * Plain text of the area above the body and the area below it, built by defineSearchAreas;
		 * offsets recorded on paragraphs point into these strings.
		 */
		private String m_textUp = null;
		private String m_textDown = null;
		/**
		 * Tagger output for each area, computed lazily; null means not yet computed, and an empty
		 * string means the area was blank.
		 */
		private String m_xmlResultsUp = null;
		private String m_xmlResultsDown = null;
		/**
		 * Tagger XML of the area the current pass searches; every candidate lookup parses this
		 * string.
		 */
		private String m_neeResults;
		private StatsHelper m_stats = null;
		
		/**
		 * Runs once when the class loads; a non-numeric property value makes Integer.parseInt
		 * throw, which fails class initialisation.
		 */
		static
			{
				if (Fetch.getFetchProperty("naturallanguage.maxfilesize") != null)
					MAXFILESIZE = Integer.parseInt(Fetch.getFetchProperty("naturallanguage.maxfilesize"));
				else
					MAXFILESIZE = 1536;  // 1.5 Mb
		
				if (Fetch.getFetchProperty("naturallanguage.maxparagraphs") != null)
					MAXPARAGRAPHS = Integer.parseInt(Fetch.getFetchProperty("naturallanguage.maxparagraphs"));
				else
					MAXPARAGRAPHS = 1500;
			}

		/**
		 * Orders strings by ascending length; the arguments must be Strings. Subtraction cannot
		 * overflow because lengths are never negative.
		 */
		private class SentenceComparator implements Comparator
			{
				@Override
				public int compare(Object o1, Object o2)
					{
						return ((String)o1).length() - ((String)o2).length();
					}
			}
		
		/**
		 * Null titles become empty so later length checks hold, and every position or index starts
		 * at -1, meaning not found.
		 */
		private NewsExtractor(String html, 
						String title, 
						NewsExtractorEnums.TitleEnum includeTitle,
						NewsExtractorEnums.AuthorEnum includeAuthor,
						NewsExtractorEnums.DateEnum includeDate,
						NewsExtractorEnums.BodyEnum includeBody,
						NewsExtractorEnums.RenderedHtmlEnum includeRenderedHtml)
			{
				document = new PageDoc(html);
				documentLabels = document.getLabels();
				
				if (title == null)
					m_title = "";
				else
					m_title = title.trim();
				
				m_date = "";
				m_dateAsXML = "";
				m_author = "";
				m_neeResults = "";
				m_titlePos = -1;
				m_titleIndex = -1;
				
				m_datePos = -1;
				m_dateIndex = -1;
				
				m_authorPos = -1;
				
				m_includeTitle = includeTitle;
				m_includeAuthor = includeAuthor;
				m_includeDate = includeDate;
				m_includeBody = includeBody;
				m_includeRenderedHtml = includeRenderedHtml;
			}

		public static NewsExtractor getInstance(String articleHtml, String articleTitle,
                                                NewsExtractorEnums.TitleEnum includeTitle,
                                                NewsExtractorEnums.AuthorEnum includeAuthor,
                                                NewsExtractorEnums.DateEnum includeDate,
                                                NewsExtractorEnums.BodyEnum includeBody,
                                                NewsExtractorEnums.RenderedHtmlEnum includeRenderedHtml)
			{
				return new NewsExtractor(articleHtml, articleTitle, includeTitle, includeAuthor,
						includeDate, includeBody, includeRenderedHtml);
			}

		/**
		 * Builds an extractor with every part of the result included.
		 */
		public static NewsExtractor getInstance(String articleHtml, String articleTitle)
			{
				return new NewsExtractor(articleHtml, articleTitle, NewsExtractorEnums.INCLUDE_TITLE, NewsExtractorEnums.INCLUDE_AUTHOR,
						NewsExtractorEnums.INCLUDE_DATE, NewsExtractorEnums.INCLUDE_BODY, NewsExtractorEnums.INCLUDE_RENDEREDHTML);
			}

		public void setStatsProvider(StatsHelper obj)
			{
				m_stats = obj;
			}
		
		public String getTitle()
			{
				// Each getter returns an empty string when its part is excluded; otherwise it
				// returns whatever parsing stored.
				return (m_includeTitle == NewsExtractorEnums.EXCLUDE_TITLE) ? "" : m_title;
			}

		public String getAuthor()
			{
				return (m_includeAuthor == NewsExtractorEnums.EXCLUDE_AUTHOR) ? "" : m_author;
			}

		public String getDate()
			{
				// Returns the tagged XML form of the date, not the plain text that toString
				// prints.
				return (m_includeDate == NewsExtractorEnums.EXCLUDE_DATE) ? "" : m_dateAsXML;
			}

		public String getBody()
			{
				// m_body is set only by parseArticle when the page has paragraphs, so before that
				// it is null.
				return (m_includeBody == NewsExtractorEnums.EXCLUDE_BODY) ? "" : m_body;
			}

		public String getHtml()
			{
				return document.getHtml();
			}

		public String getRenderedHtml()
			{
				return "";    // not implemented
			}
		
		/**
		 * Undecorated and unencoded, unlike m_body, which wraps each paragraph in p tags and
		 * XML-encodes it.
		 */
		public String getCleanBody()
			{
				return assemblyTheBody(null);
			}

		/**
		 * Start offset of the first positive paragraph, or -1 when no paragraph is labelled as
		 * article text.
		 */
		public int getBodyStartPosition()
			{
				// returns the html offset of the start of the body
				int pos = -1;
				for(int i=0; i<document.noOfParagraphs(); i++)
					{
						TextHandle th = document.paragraphAt(i);
						if (th.isPositive())
							{
								pos = th.getStart();
								break;
							}
					}
				return pos;
			}
		
		/**
		 * Scans backwards, so it yields the end offset of the last positive paragraph, or -1 if
		 * none is positive.
		 */
		public int getBodyEndPosition()
			{
				// returns the html offset of the end of the body
				int pos = -1;
				for(int i=document.noOfParagraphs()-1; i>=0; i--)
					{
						TextHandle th = document.paragraphAt(i);
						if (th.isPositive())
							{
								pos = th.getEnd();
								break;
							}
					}
				return pos;
			}
		
		private String getXmlUp()
			{
				// Runs the tagger at most once per area and caches the result for the second pass
				// and the debug stats.
				if (m_xmlResultsUp == null)
					m_xmlResultsUp = runGate(m_textUp);
				return m_xmlResultsUp;
			}
		
		private String getXmlDown()
			{
				if (m_xmlResultsDown == null)
					m_xmlResultsDown = runGate(m_textDown);
				return m_xmlResultsDown;
			}
		
		public PageDoc testParser(String type, String articleLang)
			{
				// Both names must match enum constants exactly; otherwise valueOf throws
				// IllegalArgumentException.
				parseArticle(NewsExtractor.ArticleType.valueOf(type),Language.valueOf(articleLang));
				return document;
			}

		public void parseArticle(NewsExtractor.ArticleType typeOfArticle)
			{
				parseArticle(typeOfArticle, Language.ENGLISH_US);
			}

		/**
		 * The order of steps matters. Size is checked before parsing so oversized pages are never
		 * parsed, and the paragraph limit can only be checked after parsing. Labelling must finish
		 * before the search areas are cut, because they rely on the first and last positive
		 * paragraphs. Attributes are searched only when the body is non-empty. With the defaults,
		 * a 2000 KB page or one with 1600 paragraphs throws NewsExtractorException.
		 */
		public void parseArticle(NewsExtractor.ArticleType typeOfArticle, Language lang)
			{
				// check html length
				if (document.filesize() > MAXFILESIZE)
					{
						String msg = "The html text exceeded the maximum limit allowed.";
						msg += " (html_size = " + document.filesize() + "KB, max_size = " + MAXFILESIZE + "KB)";
						throw new NewsExtractorException(msg);
					}
			
				 // parse html text
				document.parse(lang);
				
				// check number of paragraphs
				if (document.noOfParagraphs() > MAXPARAGRAPHS)
					{
						String msg = "The number of paragraphs exceeded the maximum limit allowed.";
						msg += " (number_of_paragraphs = " + document.noOfParagraphs() + ", max_paragraphs = " + MAXPARAGRAPHS + ")";
						throw new NewsExtractorException(msg);
					}
				// With no paragraphs, nothing is labelled and m_body stays null.
				if (document.noOfParagraphs() > 0)
					{
						if (typeOfArticle == NewsExtractor.ArticleType.NEWS)
							{
								document.markAdParagraphs();  // NEWS only
								parseNews();  // NEWS only
							}
						else
							parseBlog();
						defineSearchAreas();
						m_body = assemblyTheBody("p");
						if (m_body.length() > 0)
							{
								extractArticleAttributes();
								printDebugStats();
							}
					}
			}
		
		/**
		 * Unlike parseNews, this variant looks for the comments line before the title and without
		 * it, and predicts plain news with index -1 when there are no comments. It never calls
		 * finalizeParsing.
		 */
		public void parseNews_Old()  // older variant of parseNews
			{
				document.findCommentsLine(-1,-1);
				if (!document.hasComments())
					documentLabels.predictNews(-1);
				
				m_titleIndex = -1;
				if (m_title.length() > 0)
					m_titleIndex = findNewsTitle(m_title);  // match article title only in news(long paragraphs)
				// Falls back to the HTML title tag with entities decoded. m_title is replaced only
				// when that text matches a paragraph, so an unmatched supplied title is kept as
				// is.
				if (m_titleIndex < 0)   // match the title tag content
					{
						String titleTagContent = EncodeUtil.decodeHtml(document.getTitle());
						m_titleIndex = findNewsTitle(titleTagContent);
						if (m_titleIndex >= 0)
							m_title = titleTagContent; 
					}
				
				if (!document.hasComments())
					documentLabels.ppNews(m_titleIndex);
				else
					{
						documentLabels.predictNewsWithComments(m_titleIndex);
						documentLabels.ppNewsWithComments(m_titleIndex);
					}
			}
	
		 /**
		  * The title is located first so that the comments-line search and the label predictors
		  * can use its index; finalizeParsing runs after either prediction branch.
		  */
		 public void parseNews() 
			 {
				 m_titleIndex = -1;
				 if (m_title.length() > 0)
					 m_titleIndex = findNewsTitle(m_title);  // match article title only in news(long paragraphs)
				 if (m_titleIndex < 0)   // match the title tag content
					 {
						String titleTagContent = EncodeUtil.decodeHtml(document.getTitle());
						m_titleIndex = findNewsTitle(titleTagContent);
						if (m_titleIndex >= 0)
							m_title = titleTagContent; 
					 }
	
				 document.findCommentsLine(m_titleIndex,-1);
				 if (document.hasComments())
					 {
						 documentLabels.predictNewsWithComments(m_titleIndex);
						 documentLabels.ppNewsWithComments(m_titleIndex);
					}
				 else 
					 {
						 documentLabels.predictNews(m_titleIndex);
						 documentLabels.ppNews(m_titleIndex);
					 }
				 documentLabels.finalizeParsing();
			}
	
		/**
		 * Unlike parseNews, there is no fallback to the HTML title tag; prediction runs with index
		 * -1 when the supplied title matches nothing.
		 */
		public void parseBlog()
			{
				m_titleIndex = -1;
				if (m_title.length() > 0)
					m_titleIndex = findBlogTitle(m_title);
				if (m_titleIndex < 0)
					{
						if (System.getProperty("fetch.com.naturallanguage.debuginfo") != null)
							System.out.println("Title not found! (" + m_title + ")");
					}
				documentLabels.predictBlog(m_titleIndex);
				documentLabels.ppBlog(m_titleIndex);
			}
	
	
		/**
		 * The model's flag pairs each area with a search style. When the offset direction is true,
		 * the top area is searched with title-based lookups. When it is false, the bottom area is
		 * searched with the last-chance lookups.
		 */
		private void extractArticleAttributes()
			{
				document.setOffsetDirection(document.getModel().getSearchAttrMethod());
				
				if (document.getModel().getSearchAttrMethod())
					findArticleAttributesInText(m_textUp, getXmlUp());
				else
					findArticleAttributesInText(m_textDown, getXmlDown());
				
				// date or author still missing after the first pass
				if( m_date.length()==0 ||  m_author.length()==0 )
					{
						// The second pass flips the offset direction, which switches between the
						// title-based searches and the last-chance ones, and searches the other
						// area. A date found in the first pass is kept.
						document.setOffsetDirection(!document.getModel().getSearchAttrMethod());
				   if (document.getModel().getSearchAttrMethod())
				   	findArticleAttributesInText(m_textDown, getXmlDown());
				   else
				    	findArticleAttributesInText(m_textUp, getXmlUp());
				}	
			}

		/**
		 * Date and author are searched in the same area during one call. The date goes first
		 * because findArticleAuthor searches around an accepted date.
		 */
		private void findArticleAttributesInText(String text, String xmlResults)
			{
				final int MAX_PASS = 2;
				m_neeResults = xmlResults;   // compute once per pass (not per per attribute)
				// Start with date. Find the first validated date candidate (non-header zone).
				if (m_date.length() == 0) // search only if no date was found in a previous pass
					{
						m_dateAsXML = (document.getOffsetDirection()) ? findArticleDate(text) : lastChanceToFindArticleDate();
						if (m_dateAsXML.length() == 0)
							m_date = "";   // not found
						else
							m_dateIndex = document.getParagraphIndexByOffset(m_datePos);
					}
				// The author search runs at most two passes. With m_phase at 0, the test 0<2
				// passes and the phase becomes 1; then 1<2 passes and it becomes 2; then 2<2 stops
				// the loop. The loop also ends as soon as an author is found.
				m_phase = 0;
				while (m_phase++ < MAX_PASS && m_author.length() == 0)
					m_author = (document.getOffsetDirection()) ? findArticleAuthor(text) : lastChanceToFindArticleAuthor();
			}
	
		/**
		 * Concatenates, with CRLF separators, every paragraph before the first positive one and
		 * records each paragraph's offset in the result. It then appends the first SEARCH_EXT_LEN
		 * characters of that positive paragraph and stores its index. For example, "Home", then
		 * "Title X", then the body give offsets 0, 6 and 15. If no paragraph is positive, the area
		 * holds all paragraphs and no first index is recorded here.
		 */
		private String defineSearchAreaAtTop()
			{
				StringBuffer searchArea = new StringBuffer();
				TextHandle th;
				for(int i=0; i<document.noOfParagraphs(); i++)
					{
						th = document.paragraphAt(i);
						if (!th.isPositive())   // we keep non-atriculary paragraphs
							{
								if (searchArea.length() > 0)
									searchArea.append("\r\n");
								th.setOffset(searchArea.length());
								searchArea.append(th.getText());
							}
						else
							{
								if (searchArea.length() > 0)
									searchArea.append("\r\n");
									
								th.setOffset(searchArea.length());
									searchArea.append(StringUtils.left(th.getText(), SEARCH_EXT_LEN));
									documentLabels.setFirstPositiveParagraphIndex(i);
									break;
							}
					}
				// The title offset is taken from the paragraph handle, which this method sets only
				// when the title lies at or before the first article paragraph.
				if (m_titleIndex >= 0)   // if the title is identified
					{
						th = document.paragraphAt(m_titleIndex);
						m_titlePos = th.getOffset();
					}
				return searchArea.toString();
			}

		/**
		 * With a decorator, each positive paragraph is wrapped in that tag, stripped of invalid
		 * XML characters and XML-encoded. With null, raw text is joined. Each paragraph ends with
		 * CRLF, and the result is empty when no paragraph is positive.
		 */
		private String assemblyTheBody(String decorator)
			{
				// non-article paragraphs are ignored
				String opentag;
				String closetag;
				boolean encode;
				
				if (decorator != null)
					{
						opentag = "<" + decorator + ">";
						closetag = "</" + decorator + ">";
						encode = true;
					}
				else
					{
						opentag = "";
						closetag = "";
						encode = false;
					}
				
				StringBuffer body = new StringBuffer();
				for(int i=0; i<document.noOfParagraphs(); i++)
					{
						TextHandle th = document.paragraphAt(i);
						if (th.isPositive())
							{
								body.append(opentag);
								String text = th.getText();
								if (encode)
									{
										text = Nodes.replaceInvalidXmlCharacters(text, null);
										text = EncodeUtil.encodeXml(text);
									}
								body.append(text);
								body.append(closetag);
								body.append("\r\n");
							}
					}
				return body.toString();
			}
	
		/**
		 * Starts with the tail of the last article paragraph after the position
		 * LiteracyFeature.checkLinePunctuation returns. It then adds up to two following
		 * paragraphs that have more than one word. Single-word paragraphs are skipped without
		 * counting, so the scan can run until the document ends. A last positive index of 0 or
		 * below yields an empty area.
		 */
		private String defineSearchAreaAtBottom()
			{
				final int SEARCH_WINDOW = 2;   // paragraphs under the body
				StringBuffer searchArea = new StringBuffer();
				TextHandle th;
				
				if (documentLabels.getLastPositiveParagraphIndex() > 0)
					{
						th = document.paragraphAt(documentLabels.getLastPositiveParagraphIndex());
						int pos = LiteracyFeature.checkLinePunctuation(th.getText(), document.getModel().getEndCharsSet());
						if (pos > 0)
							searchArea.append(StringUtils.substring(th.getText(), pos + 1));   // add the compement bottom
						int k = 1;
						for (int i = 1; k <= SEARCH_WINDOW && (documentLabels.getLastPositiveParagraphIndex() + i) < document.noOfParagraphs(); i++)
							{
								th = document.paragraphAt(documentLabels.getLastPositiveParagraphIndex() + i);
								
								if (PatternCountFeature.wordCount(th.getText()) > 1)
									{
										if (searchArea.length() > 0)
											searchArea.append("\r\n");
										th.setOffset(searchArea.length());
										searchArea.append(th.getText());
										k++;
									}
							}
					}
				return searchArea.toString();
			}

		private void defineSearchAreas()
			{
				// The top area runs first because it records the first positive paragraph index
				// that later searches read.
				m_textUp = defineSearchAreaAtTop();
				m_textDown = defineSearchAreaAtBottom();
			}

		/**
		 * A paragraph that matches and is not inside a link is taken at once. A match inside a
		 * link is taken if the next paragraph is absent or not inside a link. If the next one is
		 * also inside a link but has no link parent, the match becomes a fallback candidate. With
		 * 10 paragraphs, the first range is 0 to 5 and the second is 6 to 9. The second range is
		 * searched only when the first yields nothing.
		 */
		private int findNewsTitle(String sTitleTagText)
			{
				// Find the paragraph most similar to the given title, searching first in the
				// first half of the document and then in the rest of it.
		
				int titleIndex = -1;
				
				if (sTitleTagText.length() > 0)
					{
						String sTitleTagLowerText = sTitleTagText.toLowerCase();
						int possibleCandidate = -1;
						boolean bDone = false;
						int iStart = 0;  // forced lower limit
						int iEnd = document.noOfParagraphs()/2 + 1;  // forced upper limit
						TextHandle th;
						
						while (!bDone)
							{
								for(int i=iStart; i<iEnd; i++)
									{
										th = document.paragraphAt(i);
										if (checkStringSimilarity(th.getText().toLowerCase(), sTitleTagLowerText))
											{
												if (!th.isSurroundedBy("A")) // not within a link area
													{
														titleIndex = i;
														break;
													}
												else  // within the link area, don't reject it, just keep searching
													{
														TextHandle nextth = document.paragraphAt(i+1);
														if (nextth == null || !nextth.isSurroundedBy("A")) 
															{
																titleIndex = i;
																break;
															}
														else if (nextth != null && !nextth.hasParentIn("A"))
															{
																// In the first range a later candidate overwrites an
																// earlier one, so the last one found wins there; in
																// the second range the first one found is kept.
																possibleCandidate = i;
																if (iEnd == document.noOfParagraphs())
																	break; // last range: stop at the first candidate
															}
													}
											}
									}
								if (titleIndex == -1)
									titleIndex = possibleCandidate;
								if (titleIndex == -1)
									{
										if (iEnd != document.noOfParagraphs())  //  make an "over-the-middle" search
											{
												iStart = iEnd;
												iEnd = document.noOfParagraphs();
											}
										else
											bDone = true;
									}
								else
									bDone = true;
							}
					}
				return titleIndex;
			}
	
		/**
		 * Uses the same link rules as findNewsTitle in one pass over the whole page; when only
		 * fallback candidates exist, the last one found is returned.
		 */
		private int findBlogTitle(String sTitleTagText)
			{
				int titleIndex = -1;
				int possibleCandidate = -1;
				if (sTitleTagText.length() > 0)
					{
						String sTitleTagLowerText = sTitleTagText.toLowerCase();
						TextHandle nextth;
						for(int i=0; i<document.noOfParagraphs(); i++)
							{
								final TextHandle th = document.paragraphAt(i);
								if (checkStringSimilarity(th.getText().toLowerCase(), sTitleTagLowerText))
									{
										if (!th.isSurroundedBy("A")) // not within a link area
											{
												titleIndex = i;
												break;
											}
										else if ((nextth = document.paragraphAt(i+1)) == null || !nextth.isSurroundedBy("A")) 
											{
												titleIndex = i;
												break;
											}
										else if (nextth != null && !nextth.hasParentIn("A"))
											possibleCandidate = i;
									}
							}
					}
				if (titleIndex == -1 && possibleCandidate >= 0) 
					titleIndex = possibleCandidate;
				return titleIndex;
			}
	
		/**
		 * When a date was found, it first searches beside the date without heuristic tests.
		 * lastIndex is the paragraph at the position just before the CRLF that precedes the body
		 * excerpt. For a 60-character area ending in a 45-character excerpt, that is 60-45-2=13,
		 * the end of the last paragraph above the body. The next searches try, in turn, below the
		 * title, above it, and the last few paragraphs before the body.
		 */
		private String findArticleAuthor(String searchText)
			{
				final int PAR_WINDOW = 3;
		
				String author = "";
				if (m_dateAsXML.length() > 0) 
					author = findAuthorAroundDate();
				if (author.length() == 0)
					{
						int startIndex, endIndex;
								
						final TextHandle tfp = document.paragraphAt(documentLabels.getFirstPositiveParagraphIndex());
						final int lastIndex = document.getParagraphIndexByOffset(searchText.length() - Math.min(SEARCH_EXT_LEN, tfp.getText().length()) - 2);
										
						if (m_titleIndex >= 0)
							{
								// A date above the title makes the window start one paragraph
								// above the title and run to three below it, capped at lastIndex.
								// Otherwise the whole stretch from below the title to lastIndex is
								// searched.
								if (m_datePos >= 0 && m_datePos < m_titlePos) //otherwise ignore the date
									{
										startIndex = m_titleIndex - 1;
										endIndex = Math.min(m_titleIndex + PAR_WINDOW, lastIndex);
		
										author = findAuthorAcrossParagraphs(startIndex, endIndex, m_titleIndex, true, true);
									}
								else  // ignore existing date
									{
										startIndex = m_titleIndex+1;
										endIndex = lastIndex;
										author = findAuthorAcrossParagraphs(startIndex, endIndex, m_titleIndex, true, true);
									}
								if (author.length() == 0)
									{
										startIndex = m_titleIndex - PAR_WINDOW;
										endIndex = m_titleIndex - 1;
										author = findAuthorAcrossParagraphs(startIndex, endIndex, m_titleIndex, false, true);
									}
								if (author.length() == 0)
									{
										endIndex = lastIndex;
										// With lastIndex 7, this scans paragraphs 7 down to 3,
										// nearest to the body first.
										startIndex = lastIndex - PAR_WINDOW - 1;
										if (startIndex < 0) 
											startIndex = 0;
										author = findAuthorAcrossParagraphs(startIndex, endIndex, m_titleIndex, false, true);
									}
							}  // otherwise search on the header zone
						else
							{
								endIndex = lastIndex;
								// Without a title, the window starts four paragraphs above the
								// paragraph getFirstHDParagraphIndex returns for lastIndex,
								// clamped to 0, and is scanned from the body upwards.
								startIndex = document.getFirstHDParagraphIndex(lastIndex) - PAR_WINDOW - 1;	
								if (startIndex < 0)
									startIndex = 0;
								author = findAuthorAcrossParagraphs(startIndex, endIndex, -1, false, true);
							}
					}
				return author;
			}
		/**
		 * When direction is true, the scan runs from startIndex up to endIndex. When it is false,
		 * it runs from endIndex down to startIndex, so arguments 2,4,false visit 4, 3 and 2.
		 * Indices outside the page and the title index are skipped, and only non-article
		 * paragraphs with an offset other than -1 are tried. An inverted range returns an empty
		 * string without visiting anything.
		 */
		private String findAuthorAcrossParagraphs(int startIndex, int endIndex, int titleIndex, boolean direction, boolean fullSemanticalTest)	
			{
				String author = "";
				int start, end;
				boolean bContinue;
				
				if (direction)
					{
						start = startIndex;
						end = endIndex;
						bContinue = start <= end;
					}
				else
					{
						start = endIndex;
						end = startIndex;
						bContinue = start >= end;
					}
				for(int i=start; bContinue; )
					{
						if (i>=0 && i<document.noOfParagraphs() && i != titleIndex)
							{
								TextHandle th = document.paragraphAt(i);
								if ((!th.isPositive()) && (th.getOffset() !=  -1))
									{
										author = findAuthorWithEntityParser(th, direction, fullSemanticalTest);
										if (author.length() > 0)
											return author;
									}
							}
						if (direction)
							{
								++i;
								bContinue = i <= end;
							}
						else
							{
								--i;
								bContinue = i >= end;
							}
					}
				return author;
			}
		/**
		 * If the date lies in the first article paragraph, it looks up to three paragraphs above,
		 * nearest first. Otherwise it scans two paragraphs on either side in ascending order. Both
		 * scans skip the heuristic tests.
		 */
		private String findAuthorAroundDate()
			{
				String author = "";
				final int dateIndex = m_dateIndex;
				
				if (dateIndex == documentLabels.getFirstPositiveParagraphIndex())
					{
						final int PAR_WINDOW = 3;
						author= findAuthorAcrossParagraphs(dateIndex - PAR_WINDOW, dateIndex - 1, m_titleIndex, false, false);
					}
				else
					{
						final int PAR_WINDOW = 2;
						author = findAuthorAcrossParagraphs(dateIndex - PAR_WINDOW, dateIndex + PAR_WINDOW, m_titleIndex, true, false);
					}
				return author;
			}
	
		/**
		 * Limits the candidate search to the paragraph's span in the area, from its offset to
		 * offset plus text length. A rejected match narrows that span and the search repeats:
		 * forward moves the left edge past the match, backward moves the right edge onto it. The
		 * tag name follows the same system property that picks the tagger in runGate.
		 */
		private String findAuthorWithEntityParser(TextHandle th, boolean direction, boolean fullSemanticalTest)
			{
				String author = "";

				int iStart = th.getOffset();
				int iEnd = iStart + th.getText().length();
				
				String personXmlTag = "";
				if (Boolean.getBoolean("fetch.com.naturallanguage.usegate"))
					personXmlTag = "Person";
				else
					personXmlTag = "stiPerson";
				
				if (StringUtils.isNotEmpty(m_neeResults))
					{
						while (iStart < iEnd)
							{
								String posAndAttr = findNextCandidate(personXmlTag, iStart, iEnd, direction);
								// When nothing is found, the string is "-1~~"; split drops
								// trailing empty strings, which leaves one item and ends the loop.
								String items[] = posAndAttr.split(s_entSeparator);
								int pos = Integer.parseInt(items[0]);
		
								if (items.length > 1)
									{
										final String match = items[1];
										// The offset passed on is the candidate's position inside
										// the paragraph text.
										if (isAuthorSemanticalyValid(match,items[2], pos - th.getOffset(),th,fullSemanticalTest))
											{
												author = match;
												m_authorPos = pos;
												break;
											}
										// backup search for another match
										if (direction)
											iStart = pos + match.length();
										else
											iEnd = pos;
									}	
								else
									break;
							}	
					}
				return author;
			}

		/**
		 * Takes up to two paragraphs right after the body and stops at the first one inside a
		 * link. If the very next paragraph is inside a link, endIndex stays below startIndex and
		 * the search returns an empty string.
		 */
		private String lastChanceToFindArticleAuthor()
			{
				final int SEARCH_WINDOW = 2;
				final int lastIndex = documentLabels.getLastPositiveParagraphIndex();
				final int startIndex = lastIndex + 1; // search the closest paragraph between the body and the 
				int endIndex = lastIndex;             // first link area below
				int i, k;
				TextHandle th;
				k = 0;
				i = startIndex;
				while (i < document.noOfParagraphs() && k < SEARCH_WINDOW)
					{
						th = document.paragraphAt(i);
						if (th.isSurroundedBy("A"))
							break;
						endIndex = i;
						i++;
						k++;
					}
				return findAuthorAcrossParagraphs(startIndex, endIndex, -1, true, true);
			}

		/**
		 * Trims the paragraph to the clause around the candidate, bounded by the nearest period,
		 * pipe, hyphen or semicolon. It rejects photo captions and long clauses that read as
		 * sentences or contain a verb. It also rejects names found in the title and, in pass 2,
		 * names in the first half of the body. The optional tests then check distance to the title
		 * or DOM path length.
		 */
		private boolean isAuthorSemanticalyValid(String author, String xml, int offset, TextHandle th, boolean addHeuristicTests)
			{
				final int AUTHOR_TITLE_TOLLERANCE = 10;   // max distance to title
				final int AUTHOR_NEIGHBOR_TOLLERANCE = 15;   // max distance  between candidate and near author
				final int AUTHOR_BODY_TOLLERANCE = 4;   // max distance to title from the left side of the body
				final int PAR_MAX_NO_WORDS = 7;          // max words in a paragraph
				final String CONTEXT_PATTERN = "<(stiByPerson|stiPostedByOn)";
		
				String line = th.getText().toLowerCase();
		
				// In pass 1 the tagger must have found the name in a byline context tag,
				// stiByPerson or stiPostedByOn.
				if (m_phase == 1 && PatternCountFeature.patCount(xml, CONTEXT_PATTERN) == 0)
					return false;
				
				// trim text after the first stop ".|-;"
				int pos = StringUtils.indexOfAny(StringUtils.substring(line, offset + author.length()), new String[] {".","|","-",";"});
				if (pos > 0)
					line = StringUtils.left(line, offset + author.length() + pos);
					
				// trim text before the first stop ".|-;"
				pos = StringUtils.lastIndexOfAny(StringUtils.substring(line, 0, offset), new String[] {".","|","-",";"});
				// When no stop precedes the name, pos is -1 and substring from 0 keeps the whole
				// line.
				line = StringUtils.substring(line, pos + 1).trim();
		
				// eliminate image caption paragraphs
				if (PatternCountFeature.patCount(line, document.getModel().getPhotoCaptionPattern() + author.toLowerCase()) > 0)
					return false;
		
				// Here pos comes from the leading-stop search, so a pass-1 name with nothing cut
				// off before it is accepted without the remaining checks.
				if (m_phase == 1 && pos == -1)  // in phase-1 only the edge-words are matched
					return true;
		
				// count the words of the author candidate
				int wno = 0;
				boolean outside = true;
				for(int i=0; i<author.length(); i++)
					{
						if (Character.isSpaceChar(author.charAt(i)))
							outside = true;
						else
							{
								if (outside)
									{
										outside = false;
										wno++;
									}
							}
					}
		
				// For example, "John Smith" counts 2 words; a 12-word clause leaves 10, which
				// exceeds 7 and triggers the sentence and verb checks.
				if (PatternCountFeature.wordCount(line) - wno > PAR_MAX_NO_WORDS)
					{
						if (LiteracyFeature.literacyTest(line, document.getModel().getEndCharsSet()))
							return false;
						if (document.getModel().getVerbPattern().length() <= 0)
							return false;
						if (PatternCountFeature.patCount(line.replaceAll(author, ""), document.getModel().getVerbPattern()) > 0)
							return false;
					}
				if (StringUtils.indexOf(m_title, author) >= 0)	
					return false;
		
				if (m_phase > 1 && StringUtils.indexOf(StringUtils.left(m_body, m_body.length()/2), author) >= 0)	
					return false;
		
				if (addHeuristicTests)
					{
						int currentParIndex = document.indexOf(th);
						// A title offset of 0 or less falls through to the DOM path test instead
						// of the tag-distance test.
						if (m_titlePos > 0)
							{
								int distance = TagDistanceFeature.getDistance(th, m_titleIndex - currentParIndex);
								if (distance > AUTHOR_TITLE_TOLLERANCE)
									{
										if (documentLabels.getFirstPositiveParagraphIndex() - currentParIndex > AUTHOR_BODY_TOLLERANCE)
											return false;
										for(int i=currentParIndex+1; i<documentLabels.getFirstPositiveParagraphIndex(); i++)
											{
												TextHandle between = document.paragraphAt(i);
												if (between != null && between.hasParentIn("A"))   // has "A" between candidate and body
													return false;
											}
									}
							}
						else
							{
								int domPathLength = DomPathLenFeature.getPathLength(th, documentLabels.getFirstPositiveParagraphIndex() - currentParIndex);
								if (domPathLength > 4)
									return false;
							}
					}
				return true;
			}

		/**
		 * Searches the whole area first and only then beside the title, the reverse of
		 * findArticleDate.
		 */
		private String findArticleDate_Alternate(String searchText)
			{
				String date = findDateWithEntityParser();
				if (date.length() == 0 && m_titleIndex >= 0) 
					date = findDateAroundTitle();
				return date;
			}
		
		/**
		 * Tries the single paragraph on each side of the title first, then the tagger results for
		 * the whole area; the searchText argument is not read.
		 */
		private String findArticleDate(String searchText)
			{
				String date = "";
				if (m_titleIndex >= 0) 
					date = findDateAroundTitle();
				if (date.length() == 0)
					date = findDateWithEntityParser();
				return date;
			}
	
		private String findDateAroundTitle()
			{
				String dateString = findDateAcrossParagraphs(m_titleIndex, true);
				if (dateString.length() == 0)
					dateString = findDateAcrossParagraphs(m_titleIndex, false);
				return dateString;
			}

		/**
		 * Uses a one-paragraph window next to the title. Forward covers from the title's end to
		 * the end of the next paragraph, or into its first SEARCH_EXT_LEN characters if it is the
		 * body. Backward covers from the previous paragraph's start to the title's start.
		 */
		private String findDateAcrossParagraphs(int titleIndex, boolean direction)
			{
				final int CHAR_SPACE_TOLLERANCE = 2;
				int noOfPars = 1;  // the window which we search the next paragraph
				int startOffset, endOffset, incr;
		
				// skip the title
				if (direction)
					{
						startOffset = m_titlePos + m_title.length();
						endOffset = 0;
						incr = 1;
					}
				else
					{
						startOffset = m_titlePos;
						endOffset = m_titlePos;
						incr = -1;
					}
		
				// trying the closest paragraph next to the title
				TextHandle th = null; 
				int i = titleIndex + incr;
				while (noOfPars > 0)
					{
						if (i>=0 && i<document.noOfParagraphs())
							{
								th = document.paragraphAt(i);
								if (th.isPositive())
									break;
								if (BorderSectionFeature.hasSpaceBelow(th, -incr, CHAR_SPACE_TOLLERANCE))
									break;
							}
						noOfPars--;
					}
		
				// With no neighbour, forward keeps end 0 and backward gets an empty range at the
				// title's offset, so both find nothing.
				if (th != null)
					{
						if (direction)	
							{
								if (th.isPositive())
									endOffset = th.getOffset() + Math.min(SEARCH_EXT_LEN,th.getText().length());
								else
									endOffset = th.getOffset() + th.getText().length();
							}	
						else
							startOffset = th.getOffset();
					}	
				return findDateWithEntityParser(startOffset, endOffset, direction, false);
			}

		/**
		 * Both lookups scan backwards, so the latest candidate after the title is tried first,
		 * then the one closest above the title. An end of -1 means no right bound.
		 */
		private String findDateWithEntityParser()
			{
				String dateString = "";
				
				if (StringUtils.isNotEmpty(m_neeResults))
					{
						if (m_titleIndex >=0)
							{
								dateString = findDateWithEntityParser(m_titlePos + m_title.length(), -1, false, true); // first search under title
								if (dateString.length() == 0)
									dateString = findDateWithEntityParser(0, m_titlePos, false, true); // then search above the title
							}
						else
							dateString = findDateWithEntityParser(0, -1, false, true);                      // full search
					}
				return dateString;
			}
	
		/**
		 * Forward returns the earliest valid candidate at or after start. Backward returns the
		 * latest one before end, where -1 means the area's end. A rejected candidate moves the
		 * bound past or onto itself and the search repeats. On success, it stores the position and
		 * raw text and returns the tagged XML.
		 */
		private String findDateWithEntityParser(int start, int end, boolean direction, boolean fullSemanticalTest)
			{
				String[] items;
				String dateString = "";
				int startPos = (direction) ? start : end;
		
				String dateXmlTag = "";
				// The date tag name follows the same system property that picks the tagger in
				// runGate.
				if (Boolean.getBoolean("fetch.com.naturallanguage.usegate"))
					dateXmlTag = "stiDate";
				else
					dateXmlTag = "stiTimeStamp";
		
				do
					{  
      if( direction )
		{
		String posAndAttr = findNextCandidate(dateXmlTag, startPos, end, true);
		items = posAndAttr.split(s_entSeparator);// position, text and tagged text of the candidate
		}
	else {
		String posAndAttr = findNextCandidate(dateXmlTag, start, startPos, false);
		items = posAndAttr.split(s_entSeparator);// position, text and tagged text of the candidate
	}				

						if (items.length > 1)
							{
								if (isDateSemanticalyValid(items[1], Integer.parseInt(items[0]), fullSemanticalTest))
									{
										m_datePos = Integer.parseInt(items[0]);
										m_date = items[1];
										dateString = items[2];
										break;
									}
								else
									{
										// backup search for another match
										if (direction)
											startPos = Integer.parseInt(items[0]) + items[1].length();	
										else
											startPos = Integer.parseInt(items[0]);
									}
							}
					}
				while (items.length > 1);
				return dateString;
			}

		private String lastChanceToFindArticleDate()
			{
				// Forward over the whole area, so the earliest valid date wins.
				return findDateWithEntityParser(0, -1,true,true);
			}
	
		private boolean isTimeSemanticalyValid(String time)
			{
				// Throws StringIndexOutOfBoundsException on an empty string.
				return Character.isDigit(time.charAt(0));
			}

		/**
		 * A candidate in the body excerpt, or at an offset mapping to no paragraph, is accepted
		 * outright, as is one in the title's own paragraph. Sentence-like paragraphs and those
		 * inside a link are rejected. With heuristics, eight or more counted words on either side
		 * of the date in its paragraph reject it.
		 */
		private boolean isDateSemanticalyValid(String date, int offset, boolean addHeuristicTests)
			{
				final int WORD_COUNT_TOLLERANCE = 8;
				int index = document.getParagraphIndexByOffset(offset);
				if (index != -1 && index != documentLabels.getFirstPositiveParagraphIndex())
					{
						TextHandle th = document.paragraphAt(index);
						if (th != null)
							{
								if (th.getOffset() == m_titlePos)  // trust the date near title
									return true;
	
								final String line = th.getText();
		
								if (LiteracyFeature.literacyTest(line, document.getModel().getEndCharsSet()))
									return false;
								if (th.hasParentIn("A"))
									return false;
		
								if (addHeuristicTests)
									{
										int pos = line.indexOf(date); // validate parts of line which are to the left and to the right
										if (pos >= 0)
											{
												if (pos > 0 && noOfValidWords(line.substring(0, pos)) >= WORD_COUNT_TOLLERANCE)
													return false;
												else
													{
														pos += date.length();
														if (pos < line.length() && noOfValidWords(line.substring(pos)) >= WORD_COUNT_TOLLERANCE)
															return false;
													}
											}
									}
							}
					}
				return true;
			}

		/**
		 * Splits on single spaces. It counts words longer than one character that do not start
		 * with a digit and are absent from the model's word list. In "12 March", "12" is skipped
		 * and "March" counts unless "|march|" is in that list.
		 */
		private int noOfValidWords(String line)
			{
				int count = 0;
				String[] words = line.split(" ");
				for(int i = 0; i<words.length; i++)
					{
						if (words[i].length() > 1 && !Character.isDigit(words[i].charAt(0)))
							{
								String word = "|" + words[i] + "|";
								if (!isWord_dOK(word.toLowerCase()))
									count++;
							}
					}
				return count;
			}
		
		private boolean isWord_dOK(String word)
			{
				// The word arrives wrapped in pipes, so it matches only where the model string has
				// the same text between two pipe characters; commas are removed first.
				return StringUtils.contains(document.getModel().getDWString(), word.replace(",",""));
			}

		/**
		 * Re-parses the tagger XML on every call and scans elements of the given tag in document
		 * order. Forward picks the first one with a start at or after leftPos and before rightPos;
		 * the early break treats the list as ordered by startpos. Backward picks the last one at
		 * or after leftPos and before rightPos. A rightPos of -1 means no right bound. The result
		 * is "position~text~xml", or "-1~~" when nothing qualifies.
		 */
		private String findNextCandidate(String attr, int leftPos, int rightPos, boolean direction)
			{
				String attText = "";
				String attTaggedText = "";
				int iPos = -1;
				Node node;
				
				if (m_neeResults.length() > 0)
					{
						NodeList nl = Nodes.parse(m_neeResults).getElementsByTagName(attr);
						Node rawTextNode;
						int start;
						if (nl != null)
							{
								if (direction)
									{
										for (int i = 0; i < nl.getLength(); i++) 
											{
												node = nl.item(i);
												start = Integer.parseInt(node.getAttributes().getNamedItem("startpos").getNodeValue());
												if (start >= leftPos)
													{
														if (rightPos != -1 && start >= rightPos)
															break;
				
														rawTextNode = node.getFirstChild();
														if (rawTextNode != null)
															{
																// The text comes from a leading stiRawText child
																// when there is one, otherwise from the element's
																// own first child; candidates without text are
																// skipped.
																if (!rawTextNode.getNodeName().equalsIgnoreCase("stiRawText")) // get node value
																	rawTextNode = node;
																if (rawTextNode.getFirstChild().getNodeValue() != null)
																	{
																		attText = rawTextNode.getFirstChild().getNodeValue();
																		attTaggedText = Nodes.toStringWithoutFormatting(node);
																		iPos = start;
																		break;
																	}	
															}
													}
											}
									}
								else
									{
										for (int i = nl.getLength()-1; i >= 0; i--) 
											{
												node = nl.item(i);
												start = Integer.parseInt(node.getAttributes().getNamedItem("startpos").getNodeValue());
												if (rightPos == -1 || start < rightPos)
													{
														if (start < leftPos)
															break;
														rawTextNode = node.getFirstChild();
														if (rawTextNode != null)
															{					
																if (!rawTextNode.getNodeName().equalsIgnoreCase("stiRawText")) // get node value
																	rawTextNode = node;
																if (rawTextNode.getFirstChild().getNodeValue() != null)
																	{
																		attText = rawTextNode.getFirstChild().getNodeValue();
																		attTaggedText = Nodes.toStringWithoutFormatting(node);
																		iPos = start;						
																		break;
																	}	
															}		
													}
											}
		
									}
							}				
					}
				return Integer.toString(iPos) + s_entSeparator + attText + s_entSeparator + attTaggedText;
			}
		
		/**
		 * Blank input returns an empty string without running a tagger. The system property picks
		 * the entity extractor with the listed annotation types; otherwise the rule-based
		 * extractor runs in the page's language.
		 */
		private String runGate(String inputStr)
			{
				String sRet = "";
		
				if (StringUtils.isNotBlank(inputStr))
					{
						if (Boolean.getBoolean("fetch.com.naturallanguage.usegate"))
							sRet = EntityExtractor.getInstance().execute(inputStr, "stiDate stiMonthDay stiMonth stiYear stiTime stiAmPm stiTimeZone Person stiVerb",true);
						else
							sRet = RuleBasedExtractor.extractDateAndAuthor(inputStr, document.getLanguage());
					}
				return sRet;
			}
		
		/**
		 * Class.getResourceAsStream resolves names without a leading slash against this class's
		 * package; the bytes are decoded with the platform default charset, and read failures are
		 * rethrown unchecked.
		 */
		public static String loadExternalResource(String resName)   // read a resource relative to this class
			{
				String sRet = "";
				InputStream inputStream = NewsExtractor.class.getResourceAsStream(resName);
				try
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
		
		
		// similar lengths and a small Levenshtein distance
		private boolean checkStringSimilarity(String sText, String sTitle)
			{
				final double TITLE_DEVIATION = 0.3;
				final double MAX_DISTANCE = 0.2;
				boolean bRet = false;
				int iLenTitle = 0;
				int iLenText = 0;
				
				if (sTitle != null)
					{
						iLenTitle = sTitle.length();
					}
				
				if (sText != null)
					{
						iLenText = sText.length();
					}
				
				if (iLenTitle != 0 && iLenText != 0)
					{
						// A 50-character title against a 40-character text passes the length test,
						// since 10 ≤ 15. Its edit distance must then be at most 8, which is 0.2 of
						// 40. A 30-character text fails, since 20 > 15.
						if (Math.abs(iLenTitle - iLenText) <= Math.max(iLenTitle, iLenText) * TITLE_DEVIATION)
							{
								if (StringUtils.getLevenshteinDistance(sText, sTitle) <= Math.min(iLenTitle, iLenText) * MAX_DISTANCE)
									{
										bRet = true;
									}
							}
					}
				
				return bRet;
			}

		private void printDebugStats()
			{
				String text = m_textUp + "\r\n" + m_textDown;
				// Calling both getters can run the tagger on an area that no search pass used.
				String xmlAttr = "<debug>" + getXmlUp() + getXmlDown() + "</debug>";
				DateAndAuthorStats debugObj = new DateAndAuthorStats(document.getLanguage(), m_date, m_author);
				debugObj.setHelper(m_stats);
				debugObj.printDebugStats(text, xmlAttr);
			}

		/**
		 * Each field is XML-encoded and replaced by "not found" when empty. The date is the tagged
		 * XML, so it appears as escaped text. The body comes from getCleanBody, which does not
		 * consult the body include flag.
		 */
		public String toXml()
			{
				StringBuffer sRet = new StringBuffer();
				String temp;
				
				sRet.append("\t<content>\r\n");
	
				sRet.append("\t\t<title>");
				temp = getTitle();
				if (StringUtils.isEmpty(temp))
					temp = NOT_FOUND; 
				sRet.append(EncodeUtil.encodeXml(temp));
				sRet.append("</title>\r\n");
		
				sRet.append("\t\t<author>");
				temp = getAuthor();
				if (StringUtils.isEmpty(temp))
					temp = NOT_FOUND; 
				sRet.append(EncodeUtil.encodeXml(temp));
				sRet.append("</author>\r\n");
		
				sRet.append("\t\t<pub_date>");
				temp = getDate();
				if (StringUtils.isEmpty(temp))
					temp = NOT_FOUND; 
				sRet.append(EncodeUtil.encodeXml(temp));
				sRet.append("</pub_date>\r\n");
		
				sRet.append("\t\t<body>");
				temp = getCleanBody();
				if (StringUtils.isEmpty(temp))
					temp = NOT_FOUND; 
				sRet.append(EncodeUtil.encodeXml(temp));
				sRet.append("</body>\r\n");
		
				sRet.append("\t</content>");
				
				return sRet.toString();
			}
	
		@Override
		public String toString()
			{
				String sRet = "";
				
	    		sRet += "\n============TITLE==============\n";
	    		sRet += getTitle();
	    		sRet += "\n============AUTHOR=============\n";
	    		sRet += getAuthor();
	    		sRet += "\n============PUB_DATE===========\n";
	    		// Prints the plain-text date directly, without the date include flag that getDate
	    		// applies.
	    		sRet += m_date;
	    		sRet += "\n============BODY===============\n";
	    		sRet += getCleanBody();
				
				return sRet;
			}
	
		public void printResults(String filename)
			{ 
				// Writes three files sharing the given prefix: the raw HTML, each paragraph's
				// labelled dump, and the XML result wrapped in an article element.
				Files.createOrReplaceContents(filename + ".html", getHtml());
				
				StringBuffer lines = new StringBuffer();
				for(int i=0; i< document.noOfParagraphs(); i++)
					{
						TextHandle th = document.paragraphAt(i);
						lines.append(th.toString());
						lines.append("\r\n*******\r\n");
					}	
				Files.createOrReplaceContents(filename + ".labeled.txt", lines.toString());
	
				StringBuffer fileContent = new StringBuffer();
				fileContent.append("<article>\r\n");
				fileContent.append(toXml());
				fileContent.append("\r\n</article>");
		
				Files.createOrReplaceContents(filename + ".txt",fileContent.toString());
				System.out.println(">>> generated files " + filename);
			}
		
		/**
		 * Null and empty input count as blank, as does " _- "; any letter or digit makes the match
		 * fail.
		 */
		public static boolean isBlank(String unicodeText)
			{
				boolean bRet = true;
				
				if (unicodeText != null)
					{
						Matcher matcher = s_patUnicodeBlank.matcher(unicodeText);
						bRet = matcher.matches();
					}	
				
				return bRet;
			}
	}
