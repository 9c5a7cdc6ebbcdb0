/*
 * Pulls a title, author, date and main text out of a news article's HTML using text-length and
 * punctuation heuristics. The constructor parses the HTML into a PageDoc and loads a names
 * resource. parseArticle then runs the steps in a fixed order: find the node holding most of the
 * text, locate the title near it, cut the body out with a sliding window of line lengths, run the
 * entity extractor over the surrounding text, and read the date and author from its XML results or
 * from regex matches. The steps share state through fields: m_startPosition and m_endPosition are
 * set by the body step and read by the date and author steps, and m_datePos must be set before the
 * author step reads it. The getters, toXml and toString only report these fields, so they show
 * nothing found until parseArticle has run.
 */
package com.eldatra.naturallanguage.newsextractor.obsolete;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Streams;
import com.eldatra.common.util.misc.EncodeUtil;
import com.eldatra.common.util.misc.RegExps;
import com.eldatra.naturallanguage.Plotter;
import com.eldatra.naturallanguage.gate.EntityExtractor;
import com.eldatra.naturallanguage.newsextractor.NewsExtractorEnums;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.other.dom.Nodes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.htmlparser.Node;
import org.htmlparser.Tag;
import org.htmlparser.Text;
import org.htmlparser.tags.OptionTag;
import org.htmlparser.tags.TitleTag;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.util.SimpleNodeIterator;

/**
 * Each instance is built around one page and holds one parse result. m_startPosition and
 * m_endPosition are reset to -1 only in the constructor, so the parse state belongs to a single
 * parseArticle call.
 */
public class NewsExtractor_Naive
{
    /**
     * Matched against the search text by findAuthorWithH1. The text after the first space of a
     * match is the author candidate.
     */
    private static final Pattern s_patAuthor_H1 = RegExps.compilePattern("");
    /**
     * Matched by findAuthorWithH2. A whole match is a candidate only if one of its s_patName
     * tokens is in the names list.
     */
    private static final Pattern s_patAuthor_H2 = RegExps.compilePattern("");

    /**
     * Applied inside each H2 candidate. Each token it matches is wrapped in pipes, upper-cased and
     * looked up in m_names.
     */
    private static final Pattern s_patName = RegExps.compilePattern("");

    /**
     * Written by toXml in place of any field that is null or empty.
     */
    private static final String NOT_FOUND = "not found";
    /**
     * The set of characters treated as sentence endings. Membership is tested one char at a time
     * with StringUtils.contains in checkLinePunctuation and findBodyWithH1.
     */
    private static final String PUNCTUATION_STRING = "";

    /**
     * Each include flag is compared by identity against the constants in NewsExtractorEnums inside
     * parseArticle.
     */
    private NewsExtractorEnums.TitleEnum m_includeTitle;
    private NewsExtractorEnums.AuthorEnum m_includeAuthor;
    private NewsExtractorEnums.DateEnum m_includeDate;
    private NewsExtractorEnums.BodyEnum m_includeBody;
    private NewsExtractorEnums.RenderedHtmlEnum m_includeRenderedHtml;

    /**
     * The parsed page. Every node index used in this class (indexOf, elementAt, size) refers to
     * its node sequence.
     */
    private PageDoc document;
    /**
     * First set to the raw text area in findArticleBody, then narrowed to the article span and
     * filtered by removeAds in findBodyWithH1.
     */
    private String m_body;
    /**
     * Offsets of the article start and end. They are -1 until findBodyWithH1 sets them as offsets
     * into m_body, after which findArticleBody shifts them by the body's offset in the page or
     * search text.
     */
    private int m_startPosition;
    private int m_endPosition;

    /**
     * Starts as the caller's title. findTitleWithH1 may replace it with the matched tag's text,
     * and parseArticle empties it when titles are excluded.
     */
    private String m_title;
    private int m_titlePos;

    /**
     * Overwritten by each author search that accepts a candidate. m_authorPos holds the offset
     * returned by findArticleAuthor.
     */
    private String m_author;
    private int m_authorPos;

    /**
     * Set by findDateWithGate to the date element's text, or to "" when none is found. m_datePos
     * is that element's offset, or -1.
     */
    private String m_date;
    private int m_datePos;

    /**
     * Whole contents of the names resource. findAuthorWithH2 searches it for pipe-delimited,
     * upper-cased tokens.
     */
    private String m_names;

    /**
     * XML returned by the entity extractor for the search text. It stays null or empty when there
     * was nothing to analyse, and the date and author lookups then return -1 without parsing it.
     */
    private String m_gateResults;

    /**
     * Reference text for isAuthorSemanticalyValid: a candidate must occur in it to be accepted.
     */
    private String m_pageTextWithoutAnchors;

    /**
     * Orders strings by ascending length. findBodyWithH1 uses it to pick the median line length.
     */
    private class SentenceComparator implements Comparator
    {
        public int compare ( Object o1, Object o2 )
        {
            return ((String) o1).length() - ((String) o2).length();
        }
    }

    /**
     * The HTML is parsed here, so the page is ready for parseArticle. The names resource is read
     * again for every instance.
     */
    private NewsExtractor_Naive ( String html, String title, NewsExtractorEnums.TitleEnum includeTitle,
                                  NewsExtractorEnums.AuthorEnum includeAuthor, NewsExtractorEnums.DateEnum includeDate,
                                  NewsExtractorEnums.BodyEnum includeBody, NewsExtractorEnums.RenderedHtmlEnum includeRenderedHtml )
    {
        document = new PageDoc(html);
        document.parseBlob();
        m_title = title;
        m_includeTitle = includeTitle;
        m_includeAuthor = includeAuthor;
        m_includeDate = includeDate;
        m_includeBody = includeBody;
        m_includeRenderedHtml = includeRenderedHtml;
        // -1 means "not found yet". The window loops in findBodyWithH1 stop once these change.
        m_startPosition = -1;
        m_endPosition = -1;

        m_names = buildListOfCommonNames();
    }

    /**
     * Reads the whole resource into one string using the platform default charset, since new
     * String(byte[]) is given no charset.
     */
    private String buildListOfCommonNames ()
    {
        String sRet = "";

        try (InputStream inputStream = NewsExtractor_Naive.class.getResourceAsStream(""))
        {
            byte[] bytes = Streams.inputStreamAsByteArray(inputStream);
            sRet = new String(bytes);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // An IOException becomes an unchecked FetchRuntimeException, so a resource that cannot
            // be read makes the constructor fail.
            throw new FetchRuntimeException(e);
        }
        
        return sRet;
    }

    /**
     * The constructor is private, so these factories are the only way to get an instance.
     */
    public static NewsExtractor_Naive getInstance ( String articleHtml, String articleTitle, NewsExtractorEnums.TitleEnum includeTitle,
                                                    NewsExtractorEnums.AuthorEnum includeAuthor, NewsExtractorEnums.DateEnum includeDate,
                                                    NewsExtractorEnums.BodyEnum includeBody, NewsExtractorEnums.RenderedHtmlEnum includeRenderedHtml )
    {
        return new NewsExtractor_Naive(articleHtml, articleTitle, includeTitle, includeAuthor, includeDate, includeBody, 
                                       includeRenderedHtml);
    }

    /**
     * Uses the include constant for every part.
     */
    public static NewsExtractor_Naive getInstance ( String articleHtml, String articleTitle )
    {
        return new NewsExtractor_Naive(articleHtml, articleTitle, NewsExtractorEnums.INCLUDE_TITLE, 
                                       NewsExtractorEnums.INCLUDE_AUTHOR, NewsExtractorEnums.INCLUDE_DATE, 
                                       NewsExtractorEnums.INCLUDE_BODY, NewsExtractorEnums.INCLUDE_RENDEREDHTML);
    }

    /**
     * Null until an author search accepts a candidate.
     */
    public String getAuthor ()
    {
        return m_author;
    }

    public String getBody ()
    {
        return m_body;
    }

    public String getDate ()
    {
        return m_date;
    }

    /**
     * Returns the caller's title, the text of the matched title tag, or "" when titles are
     * excluded.
     */
    public String getTitle ()
    {
        return m_title;
    }
    
    public String getHtml ()
    {
        return document.getHtml();
    }

    /*
     * Public exposed methods
     */
    public void parseArticle ()
    {
        // The steps below must keep this order: the body search sets the start and end offsets,
        // the date search uses them, and the author search uses the date offset.
        Node contentTag = null;
        String searchText = "";

        // get starting tag for content
        if (document.getDocumentElement() != null)
        {
            // Passing -1 makes getHighTextDensityTag measure the root's own text before choosing a
            // child.
            contentTag = getHighTextDensityTag(document.getDocumentElement(), -1);
            if (document.length() > 0)
            {
                // Sets m_body and the start and end offsets, and returns the text that both the
                // entity extractor and the author regexes search. Offsets in their results are
                // relative to this string.
                searchText = findArticleBody(contentTag, document.getDocumentElement());
                // Done once, before both lookups, because the date and author steps each only
                // query the stored XML.
                m_gateResults = runGate(searchText);
                if (m_includeDate == NewsExtractorEnums.INCLUDE_DATE)
                {
                    // Must run before findArticleAuthor, which tries the area around the date only
                    // when m_datePos is above 0.
                    m_datePos = findArticleDate();
                }
                if (m_includeAuthor == NewsExtractorEnums.INCLUDE_AUTHOR)
                {
                    // Built before the author search because isAuthorSemanticalyValid reads it for
                    // every candidate.
                    m_pageTextWithoutAnchors = document.getTextContent(document.getDocumentElement(), "A,OPTION");
                    m_authorPos = findArticleAuthor(searchText);
                }
                // TODO improve here by checking if title is inside the body and out of the body of html page
                if (m_includeTitle == NewsExtractorEnums.EXCLUDE_TITLE)
                {
                    m_title = "";
                }
            }
        }
    }

    /**
     * Builds a content XML fragment with CRLF and tab layout. Each value is XML-encoded, and a
     * missing one becomes NOT_FOUND.
     */
    public String toXml ()
    {
        StringBuffer sRet = new StringBuffer();

        sRet.append("\t<content>\r\n\t\t<title>");
        String temp = getTitle();
        if (StringUtils.isEmpty(temp)) temp = NOT_FOUND;
        sRet.append(EncodeUtil.encodeXml(temp));
        sRet.append("</title>\r\n\t\t<author>");
        temp = getAuthor();
        if (StringUtils.isEmpty(temp)) temp = NOT_FOUND;
        sRet.append(EncodeUtil.encodeXml(temp));
        sRet.append("");
        temp = getDate();
        if (StringUtils.isEmpty(temp)) temp = NOT_FOUND;
        sRet.append(EncodeUtil.encodeXml(temp));
        sRet.append("");
        temp = getBody();
        if (StringUtils.isEmpty(temp)) temp = NOT_FOUND;
        sRet.append(EncodeUtil.encodeXml(temp));
        sRet.append("</body>\r\n\t</content>");

        return sRet.toString();
    }

    /**
     * Plain-text dump for reading. Because of string concatenation, unset fields appear as "null"
     * instead of NOT_FOUND.
     */
    public String toString ()
    {
        String sRet = "";

        sRet += "\n============TITLE==============\n";
        sRet += getTitle();
        sRet += "\n============AUTHOR=============\n";
        sRet += getAuthor();
        sRet += "";
        sRet += getDate();
        sRet += "\n============BODY===============\n";
        sRet += getBody();

        return sRet;
    }

    /*
     * Private utility methods
     */

    // function return HTML tag that content in self tag differs not much from content in inside tags
    private Node getHighTextDensityTag ( Node element, int iLength )
    {
        // Every child is compared against 65% of the text length passed down. The recursion passes
        // the same iSize again, so the threshold stays tied to the root's length: with a root of
        // 1000 chars, a child needs more than 650 at every depth.
        final double DEVIATION = 0.65;

        Node child = null;
        Node maxChild = null;
        int iSize = 0;
        int iChildSize = 0;
        int iMaxSize = 0;
        
        // Only the first call measures the element itself. Text is filtered by removeAds first, so
        // only lines ending in punctuation count.
        if (iLength == -1)
        {
            String elementContent = document.getTextContent(element, null);
            String sTemp = removeAds(elementContent);
            iSize = sTemp.length();
        }
        else
        {
            iSize = iLength;
        }
        // With no counted text there is nothing to descend into, and the element itself is
        // returned.
        if (iSize > 0)
        {
            try
            {
                NodeList nl = element.getChildren();
                if (nl != null)
                {
                    SimpleNodeIterator iterator = nl.elements();
                    while (((NodeIterator) iterator).hasMoreNodes())
                    {
                        child = ((NodeIterator) iterator).nextNode();
                        if (child instanceof Tag)
                        {
                            Tag childTag = (Tag) child;
                            // End tags appear as separate nodes and carry no content of their own.
                            if (!childTag.isEndTag())
                            {
                                String childContent = document.getTextContent(child, null);
                                String sTemp = removeAds(childContent);
                                iChildSize = sTemp.length();
                                // Among the qualifying children, the longest one wins. For
                                // example, children of 700 and 680 against a threshold of 650
                                // select the 700 one.
                                if (iChildSize > iSize * DEVIATION && iChildSize > iMaxSize)
                                {
                                    iMaxSize = iChildSize;
                                    maxChild = child;
                                }
                            }
                        }
                    }
                }
            }
            catch (ParserException pe)
            {
                // A parser error is printed and the largest child found so far is still used.
                pe.printStackTrace();
            }
        }

        if (maxChild != null)
        {
            return getHighTextDensityTag(maxChild, iSize); // recursion
        }
        else
        {
            // No child reaches the threshold, so this element is the densest text block.
            return element;
        }
    }

    private String findArticleBody ( Node highDensityTag, Node documentBodyTag )
    {
        // The first 200 chars of the body are used to locate it in the page text. The same amount
        // is kept past the article start in the returned search text.
        final int MATCH_LEN = 200;

        int titleTagSourceIndex;
        int highDensityTagSourceIndex;
        int startIndex;
        int endIndex;
        Node contentTag;
        boolean includeTopofPageInSearch = false;

        String searchText;
        int bodyOffsetInSearchArea;
        int bodyOffsetInPage;

        // Falls back to highDensityTag itself when no title tag is found.
        Node titleTag = findArticleTitle(highDensityTag, documentBodyTag);
        titleTagSourceIndex = document.indexOf(titleTag);
        highDensityTagSourceIndex = document.indexOf(highDensityTag);
        // The title comes after the dense block's start tag, so it lies inside or after that
        // block. The search area is then the dense block, widened to the common ancestor only if
        // the title text is missing from it.
        if (titleTagSourceIndex > highDensityTagSourceIndex)
        {
            startIndex = titleTagSourceIndex + 1;

            searchText = document.getTextContent(highDensityTag, null);

            // m_title may already hold the text of the matched tag, set by findTitleWithH1.
            bodyOffsetInSearchArea = searchText.indexOf(m_title);
            if (bodyOffsetInSearchArea < 0)
            {
                contentTag = findCommonParentTag(titleTag, highDensityTag);
                searchText = document.getTextContent(contentTag, null);
                endIndex = document.indexOf(getRecursiveLastChild(contentTag)) + 1;
            }
            else
            {
                endIndex = document.indexOf(getRecursiveLastChild(highDensityTag)) + 1;
            }
        }
        else
        {
            // The title precedes the dense block or is the same node, so the common ancestor is
            // taken to make the area include both.
            contentTag = findCommonParentTag(titleTag, highDensityTag);
            searchText = document.getTextContent(contentTag, null);
            bodyOffsetInSearchArea = -1;
            startIndex = document.indexOf(contentTag) + 1;
            endIndex = document.indexOf(getRecursiveLastChild(contentTag)) + 1;
        }

        searchText = searchText.trim();
        // Without a title offset the whole area is the body. Otherwise the body starts right after
        // the first occurrence of the title.
        if (bodyOffsetInSearchArea < 0)
        {
            m_body = searchText;
            bodyOffsetInSearchArea = 0;
        }
        else
        {
            m_body = searchText.substring(searchText.indexOf(m_title) + m_title.length());
        }

        // Looks for the body's opening 200 chars in the full page text. On success, offsets become
        // page offsets and the returned text is cut from the top of the page.
        bodyOffsetInPage = StringUtils.indexOf(document.text(), StringUtils.substring(m_body, 0, MATCH_LEN));
        if (bodyOffsetInPage >= 0)
        {
            includeTopofPageInSearch = true;
        }
        else
        {
            // If the page text does not contain the body's opening, offsets stay relative to the
            // search area.
            bodyOffsetInPage = bodyOffsetInSearchArea;
        }

        // as H1
        findBodyWithH1(startIndex, endIndex);

        // adjust start/end
        if (m_startPosition >= 0) m_startPosition += bodyOffsetInPage;
        // Turns the m_body-relative offsets into offsets of the text the search runs on.
        m_endPosition += bodyOffsetInPage;
        if (includeTopofPageInSearch)
        {
            // Keeps the page from its top to 200 chars past the article start, so the header area
            // with the title, byline and date is included. For example, a page offset of 1200 and
            // a start of 300 give a start of 1500, and the first 1700 chars are kept.
            searchText = StringUtils.left(document.text(), m_startPosition + MATCH_LEN);
        }
        else
        {
            searchText = StringUtils.left(searchText, m_startPosition + MATCH_LEN);
        }

        return searchText.trim();
    }

    // help method - find body with Pattern H1 approach
    private void findBodyWithH1 ( int startIndex, int endIndex )
    {
        // A window of 5 consecutive lines is averaged. Its average must reach 80% of the median
        // line length.
        final int WINDOW_SIZE = 5;
        final double TOLERANCE = 0.8;

        int mainAvgSize = 0;
        int lnCount = 0;
        List<String> vLines = new ArrayList<String>();

        // Splits the body into lines. A line ending in punctuation (trailing spaces ignored) is
        // cut right after that mark, other non-blank lines are trimmed, and blank lines are
        // dropped, so every stored line is non-empty.
        BufferedReader in = new BufferedReader(new StringReader(m_body));
        String line;

        try
        {
            while ((line = in.readLine()) != null)
            {
                int iPos = checkLinePunctuation(line);
                if (iPos > 0)
                {
                    vLines.add(line.substring(0, iPos + 1));
                    ++lnCount;
                    // This running sum only matters when no lines were kept, and then it stays 0.
                    mainAvgSize += iPos + 1;
                    continue; // while
                }
                if (line.trim().length() > 0)
                { // not empty line
                    vLines.add(line.trim());
                    ++lnCount;
                    mainAvgSize += line.trim().length();
                }
            }
        }
        catch (IOException e)
        { // will never happens
        }

        // better average line size
        List tempList = new ArrayList(vLines);
        // The median length replaces the sum. For example, sorted lengths 10, 40, 60, 80, 120 give
        // index 2, so 60, and 60 * 0.8 = 48.
        Collections.sort(tempList, new SentenceComparator());
        if (!tempList.isEmpty()) mainAvgSize = ((String) tempList.get(tempList.size() / 2)).length();
        mainAvgSize = (int) (mainAvgSize * TOLERANCE);
        // end better average line size

        // begin of the article
        int iFirstLine = 0;
        for (int i = 0; i < vLines.size(); i++)
        { // we search first one line which finished with symbol EndOfSentence
            line = vLines.get(i);
            if (StringUtils.contains(PUNCTUATION_STRING, line.charAt(line.length() - 1)))
            {
                iFirstLine = i;
                break;
            }
        }

        // Slides the 5-line window forward. In the first window whose average reaches the
        // threshold, the first line ending in punctuation marks the start, found by its first
        // occurrence in m_body. For example, lengths 30, 70, 65, 50, 40 average 51, which passes a
        // threshold of 48.
        for (int i = iFirstLine; ((i + WINDOW_SIZE - 1) < vLines.size()) && (m_startPosition == -1); ++i)
        {
            line = vLines.get(i);
            int avg = 0;
            for (int j = 0; j < WINDOW_SIZE; ++j)
            {
                line = vLines.get(i + j);
                avg += line.length();
            }
            avg = avg / WINDOW_SIZE;
            if (avg >= mainAvgSize)
            {
                for (int j = 0; j < WINDOW_SIZE; ++j)
                {
                    line = vLines.get(i + j);
                    if (StringUtils.contains(PUNCTUATION_STRING, line.charAt(line.length() - 1)))
                    {
                        m_startPosition = StringUtils.indexOf(m_body, line);
                        break;
                    }
                }
            }
        }

        // end of the article
        for (int i = vLines.size() - 1; ((i >= (WINDOW_SIZE - 1) + iFirstLine) && (m_endPosition == -1)); --i)
        {
            // The end scan slides the same window backward from the last line. It acts only once a
            // start has been found, and not below iFirstLine plus 4.
            int avg = 0;
            for (int j = 0; j < WINDOW_SIZE; ++j)
            {
                line = vLines.get(i - j);
                avg += line.length();
            }
            avg = avg / WINDOW_SIZE;
            if (avg >= mainAvgSize && m_startPosition >= 0 && m_endPosition == -1)
            {
                // Walks the window from its earliest line. The end is set at the beginning of the
                // first line that does not end a sentence, so that line is excluded.
                for (int j = WINDOW_SIZE - 1; j >= 0; --j)
                {
                    line = vLines.get(i - j);
                    if (!StringUtils.contains(PUNCTUATION_STRING, line.charAt(line.length() - 1)))
                    {
                        m_endPosition = StringUtils.lastIndexOf(m_body, line);
                        break;
                    }
                }
                // When all five lines end sentences, the article ends after the window's last
                // line.
                if (m_endPosition == -1)
                {
                    line = vLines.get(i);
                    m_endPosition = StringUtils.lastIndexOf(m_body, line);
                    m_endPosition += line.length();
                }
            }
        }

        // remove ads (similar to ads)
        if (m_startPosition >= 0 && m_endPosition >= 0)
            if (m_endPosition < m_body.length() && m_endPosition > m_startPosition)
            {
                // The span is cut only when the end lies inside the body and after the start.
                // Otherwise everything from the start is kept.
                m_body = m_body.substring(m_startPosition, m_endPosition);
            }
            else
            {
                m_body = m_body.substring(m_startPosition);
            }

        // Drops lines that do not end in punctuation and keeps blank-line breaks as CRLF.
        m_body = removeAds(m_body);
        m_body = m_body.replaceAll("", "\r\n\r\n");
    }

    /**
     * Searches for matches of titleText within a tag HTML element
     * 
     * @param sTitleTagText
     *            title of the HTML document
     * @param tag
     * @return the tag HTML element if it contains the title as inner text,
     *         null if not found
     */
    private Node searchTagForTitleText ( String sTitleTagText, Tag tag )
    {
        // Tags whose trimmed text is 100 chars or longer are not treated as title candidates.
        final int TITLE_MAX_LEN = 100;
        Node retNode = null;

        if (!tag.isEndTag())
        {
            String tagInnerText = document.getTextContent(tag, null);
            if (tagInnerText.length() > 0)
            {
                int iTextLen = tagInnerText.trim().length();
                if (iTextLen > 0 && iTextLen < TITLE_MAX_LEN)
                {
                    // The tag text must occur inside the title and be long enough compared with
                    // it.
                    if (checkStringSimilarity(sTitleTagText, tagInnerText.trim()) == true)
                    {
                        retNode = tag;
                    }
                }
            }
        }
        return retNode;
    }

    private Node findArticleTitle ( Node hdElement, Node documentBodyTag )
    {

        Node retNode = null;

        // A known title is first searched literally in the raw HTML after the body tag. The search
        // near the dense element is used when that finds nothing.
        if (m_title != null && m_title.length() > 0)
        { // we have title? it's already extraced
            retNode = findTitleTag(documentBodyTag); // let's find it in page
        }

        if (retNode == null) retNode = findTitleWithH1(hdElement, documentBodyTag);

        // by default body tag is the title
        return retNode != null ? retNode : hdElement;
    }

    private Node findTitleWithH1 ( Node element, Node documentBodyTag )
    {
        // The forward search covers at most 15% of all nodes. For example, 2000 nodes give a delta
        // of 300.
        final double SEARCH_DIST = 0.15;

        TitleTag documentTitleTag = null;
        String sTitleTagText = "";
        Node siblingTag = null;
        Node retNode = null; // we suppose it's not found
        int iStartIndex;
        int iBodyIndex;
        int iDelta;

        iStartIndex = document.indexOf(element);
        iDelta = (int) (document.size() * SEARCH_DIST); // 15% of document
        iBodyIndex = document.indexOf(documentBodyTag);

        // A caller-supplied title wins. Otherwise the text of the first TITLE element is used, and
        // with neither, no search is done.
        if (m_title.length() > 0)
        {
            sTitleTagText = m_title;
        }
        else
        {
            NodeList filteredList = document.extractAllNodesThatMatch("TITLE");
            if (filteredList.size() > 0)
            {
                documentTitleTag = (TitleTag) filteredList.elementAt(0);
            }
            if (documentTitleTag != null)
            {
                sTitleTagText = documentTitleTag.getTitle();
            }
        }
        if (sTitleTagText.length() > 0)
        {
            // backward down to iBodyIndex
            for (int i = iStartIndex - 1; i > iBodyIndex; --i)
            {
                // Searches backward from the element down to, but not including, the body tag. The
                // nearest preceding matching tag wins.
                Node domNode = document.elementAt(i);
                if (domNode instanceof Tag)
                {
                    domNode = searchTagForTitleText(sTitleTagText, (Tag) domNode);
                    if (domNode != null)
                    {
                        retNode = domNode;
                        break; // for
                    }
                }
            }

            // forward or down in SEARCH_DIST range
            if (retNode == null)
            {
                int iMaxIndex = iStartIndex + iDelta + 1; // why +1? remember
                                                          // JAVA index starting
                                                          // with 0
                // here adjusting for no scrolling past sibling pages
                siblingTag = getNextSiblingOrAncestorNextSiblingIfNull(element);
                // The limit is cut at the next node after the element's subtree, so the forward
                // search stays within it. For example, start 500 and delta 300 give 801, and a
                // sibling at index 620 lowers the limit to 620.
                if (siblingTag != null)
                {
                    int iTemp = document.indexOf(siblingTag);
                    if (iMaxIndex > iTemp)
                    {
                        iMaxIndex = iTemp;
                    }
                }
                // Keeps the limit inside the node sequence.
                if (iMaxIndex >= document.size())
                {
                    iMaxIndex = document.size() - 1; // for safe reason to not
                                                     // exceed document bounds
                }
                // let's scroll now
                for (int i = iStartIndex + 1; i <= iMaxIndex; ++i)
                {
                    Node domNode = document.elementAt(i);
                    if (domNode instanceof Tag)
                    {
                        domNode = searchTagForTitleText(sTitleTagText, (Tag) domNode);
                        if (domNode != null)
                        {
                            retNode = domNode;
                            break; // for
                        }
                    }
                }
            }
        }

        // extract extracted title text from source
        if (retNode != null)
        {
            // Replaces the title with the found tag's text. findArticleBody then searches for this
            // exact text in the content.
            m_title = document.getTextContent(retNode, null).trim();
        }

        return retNode;
    }

    /**
     * Searches for a tag with the title as inner text after the body tag,
     * ignoring the TITLE tag of the HTML page
     * 
     * @param documentBodyTag
     *            - body tag of the HTML document
     * @return the first tag HTML element that contains the title as inner text
     */
    private Node findTitleTag ( Node documentBodyTag )
    {
        Node retNode = null;
        Node matchingNode;
        int iMatchingNodeIndex;
        int iBodyIndex;

        iBodyIndex = document.indexOf(documentBodyTag);

        // the title is matched literally
        String sPattern = "" + Perl5Compiler.quotemeta(m_title) + "";
        Pattern patTag = RegExps.compilePattern(sPattern);
        PatternMatcher matcher = new Perl5Matcher();
        PatternMatcherInput input = new PatternMatcherInput(document.getHtml());
        MatchResult matchResult;
        int start;
        int end;
        // Each match in the raw HTML is mapped to its enclosing start tag. The first tag lying
        // after the body tag in node order is taken.
        while (matcher.contains(input, patTag))
        {
            matchResult = matcher.getMatch();
            start = matchResult.beginOffset(0);
            end = matchResult.endOffset(0);

            matchingNode = getTagByPos(start, end);
            iMatchingNodeIndex = document.indexOf(matchingNode);
            if (iMatchingNodeIndex > iBodyIndex)
            {
                retNode = matchingNode;
                break;
            }
        }

        return retNode;
    }

    /**
     * Returns the start tag that begins closest to, but not after, the start offset. For example,
     * tags at 100, 180 and 240 with start 200 give the tag at 180.
     */
    private Node getTagByPos ( int start, int end )
    {
        Node domNode;
        Node retNode = null;
        Tag htmlTag;
        int left;
        int leftMin = -1;

        for (int i = 0; i < document.size(); ++i)
        {
            domNode = document.elementAt(i);
            if (domNode instanceof Tag)
            {
                htmlTag = (Tag) domNode;
                if (!htmlTag.isEndTag())
                {
                    left = start - htmlTag.getStartPosition();
                    if (left >= 0)
                    {
                        if (retNode == null || left < leftMin)
                        {
                            leftMin = left;
                            retNode = htmlTag;
                        }
                    }
                    else
                    {
                        // The loop stops at the first start tag beginning past start, so nodes are
                        // taken to be in increasing source position.
                        break;
                    }
                }
            }
        }
        return retNode;
    }

    private int findArticleAuthor ( String innerText )
    {
        int position = -1;

        // The area around the date is tried only when a date was found at an offset above 0.
        if (m_datePos > 0)
        {
            position = findAuthorAroundDate(innerText);
            if (position > 0)
            {
                System.out.println("*** author found with GATE around the date! ***");
            }
        }
        if (m_title.length() > 0)
        {
        }
        // try H1, then H2, then GATE on the article body
        if (position == -1 && innerText.length() > 0)
        {
            // The cascade tries H1, then H2, then a search for a Person entity from offset 0
            // across the article span, which may also take the first person after the span.
            position = findAuthorWithH1(innerText);
            if (position == -1)
            {
                position = findAuthorWithH2(innerText);
                if (position == -1)
                {
                    position = findAuthorWithGate(0, m_startPosition, m_endPosition, true);
                    if (position >= 0)
                    {
                        System.out.println("*** author found with GATE! ***");
                    }
                }
            }
        }

        return position;
    }

    // 50 by default
    private int findAuthorAroundDate ( String searchText )
    {
        final int AUTHOR_SEARCH_LEN = 50;
        int ret = -1;
        int iStart;

        // The window begins 50 chars before the date and is moved back to the preceding space so
        // no word is split. For example, a date at 120 starts the search at the last space at or
        // before 70.
        iStart = m_datePos - AUTHOR_SEARCH_LEN;
        if (iStart < 0)
        {
            iStart = 0;
        }
        else
        {
            iStart = searchText.lastIndexOf(" ", iStart);
        }
        // The date must end before the article start. The window after it is capped at the start,
        // or else extended to the next space.
        int iPos = m_datePos + m_date.length();
        int iEnd;
        if (iPos < m_startPosition)
        {
            iEnd = iPos + AUTHOR_SEARCH_LEN;
            if (iEnd > m_startPosition)
            {
                iEnd = m_startPosition;
            }
            else
            {
                iEnd = searchText.indexOf(" ", iEnd);
            }
            // includeEnding is false, so only entities between iStart and the article start are
            // considered.
            ret = findAuthorWithGate(iStart, m_startPosition, iEnd, false);
        }

        return ret;
    }

    private int findAuthorWithH1 ( String inputStr )
    {
        int ret = -1;
        String author;
        PatternMatcher matcher = new Perl5Matcher();
        PatternMatcherInput input = new PatternMatcherInput(inputStr);
        MatchResult matchResult;
        // Matches before the article start, or all matches if no start was found, are candidates.
        // Each valid one overwrites the last, so the last valid match before the start wins. Past
        // the start, a found author stops the loop, and otherwise the first valid match after the
        // article end is taken.
        while (matcher.contains(input, s_patAuthor_H1))
        {
            matchResult = matcher.getMatch();
            int start = matchResult.beginOffset(0);
            if (start <= m_startPosition || m_startPosition == -1)
            {
                author = matchResult.group(0);
                // The first word of the match is dropped, and the offset points past it. For
                // example, "abc de fg" at 40 gives pos 4, the candidate "de fg" and the result 44.
                int pos = StringUtils.indexOf(author, " ") + 1;
                author = StringUtils.substring(author, pos);
                if (isAuthorSemanticalyValid(author))
                {
                    m_author = author;
                    ret = start + pos;
                }
            }
            else if (ret > 0)
            {
                break; // author found
            }
            else if (start > m_endPosition)
            { // possibly before article and after too
                author = matchResult.group(0);
                int pos = StringUtils.indexOf(author, " ") + 1;
                author = StringUtils.substring(author, pos);
                if (isAuthorSemanticalyValid(author))
                {
                    m_author = author;
                    ret = start + pos;
                    break;
                }
            }
        }
        return ret;
    }

    private int findAuthorWithH2 ( String inputStr )
    {
        int ret = -1;
        String author;
        PatternMatcher matcher = new Perl5Matcher();
        PatternMatcherInput input = new PatternMatcherInput(inputStr);
        MatchResult matchResult;
        while (matcher.contains(input, s_patAuthor_H2))
        {
            matchResult = matcher.getMatch();
            int start = matchResult.beginOffset(0);
            // Only matches starting at or before the article start count, unless no start was
            // found.
            if (start > m_startPosition && m_startPosition != -1)
            {
                break;
            }
            author = matchResult.group(0);
            // check with dictionary of names
            boolean bFound = false;
            PatternMatcher matcherName = new Perl5Matcher();
            PatternMatcherInput inputName = new PatternMatcherInput(author);
            MatchResult matchNameResult;
            while (matcherName.contains(inputName, s_patName))
            {
                matchNameResult = matcherName.getMatch();
                // The names list is searched for the token upper-cased between pipes, so a hit
                // needs an exact whole-token entry.
                String sText = "|" + matchNameResult.group(0) + "|";
                if (StringUtils.contains(m_names, sText.toUpperCase()) == true)
                {
                    bFound = true;
                    break;
                }
            }
            if (bFound == true)
            {
                // Each accepted candidate overwrites the previous one, so the last valid match
                // before the start wins.
                if (isAuthorSemanticalyValid(author))
                {
                    m_author = author;
                    ret = start;
                }
            }
        }
        return ret;
    }

    private int findAuthorWithGate ( int startPos, int leftLimit, int rightLimit, boolean includeEnding )
    {
        int ret = -1;
        int iStart = startPos;
        int iEnd = rightLimit;

        if (StringUtils.isNotEmpty(m_gateResults))
        {
            // Asks for Person entities one at a time as "offset|text". A result without text means
            // none are left, and ret is then the -1 carried in the string.
            while (iStart < iEnd)
            {
                String posAndAttr = findAttributeWithGate("Person", iStart, leftLimit, iEnd, includeEnding);
                String[] items = posAndAttr.split("\\|"); // separate string by
                                                         // '|'
                ret = Integer.parseInt(items[0]);
                if (items.length != 2)
                {
                    break;
                }
                String author = items[1];
                if (isAuthorSemanticalyValid(author))
                {
                    m_author = author;
                    break;
                }
                // A rejected name moves the search start past it. For example, a candidate "Abc"
                // at 120 makes the next search begin at 123.
                iStart = ret + author.length();
                ret = -1;
            }
        }

        return ret;
    }

    /**
     * A valid author has at least one space, does not appear in the title, and occurs in
     * m_pageTextWithoutAnchors.
     */
    private boolean isAuthorSemanticalyValid ( String author )
    {
        if (StringUtils.indexOf(author, " ") < 0)
        {
            return false;
        }
        if (StringUtils.indexOf(m_title, author) >= 0)
        {
            return false;
        }
        if (m_pageTextWithoutAnchors.indexOf(author) < 0)
        {
            return false;
        }

        return true;
    }

    private int findArticleDate ()
    {
        // The date search starts 35 chars past the article start. With no start found this is 34.
        final int TOLLERANCE = 35;

        // leftLimit must be after title/h1
        return findDateWithGate(m_startPosition + TOLLERANCE, m_endPosition);
    }

    private int findDateWithGate ( int leftLimit, int rightLimit )
    {
        int ret = -1;
        if (StringUtils.isNotEmpty(m_gateResults))
        {
            // A date text is stored only when the result has text after the pipe. The returned
            // offset is -1 when nothing was found.
            String posAndAttr = findAttributeWithGate("", 0, leftLimit, rightLimit, true);
            String[] items = posAndAttr.split("\\|"); // separate string by '|'
            ret = Integer.parseInt(items[0]);
            if (items.length == 2)
            {
                m_date = items[1];
            }
            else
            {
                m_date = "";
            }

        }

        return ret;
    }

    // processing XML from GATE
    private String findAttributeWithGate ( String attr, int startPos, int leftLimit, int rightLimit, boolean includeEnding )
    {
        String sRet = "";
        org.w3c.dom.NodeList nl;
        int iPos = -1;

        // Scans the named elements in document order using their startpos values. Elements before
        // startPos are skipped. Among those before leftLimit, the last one is kept. Those between
        // the limits are ignored. The first one past rightLimit is taken only when includeEnding
        // is set and nothing was found before it. For example, starts 10, 50 and 300 with limits
        // 40 and 200 give "10|text", since 300 is reached after a hit.
        nl = Nodes.parse(m_gateResults).getElementsByTagName(attr);
        if (nl != null)
        {
            for (int i = 0; i < nl.getLength(); ++i)
            {
                org.w3c.dom.Node node = nl.item(i);
                int start = Integer.parseInt(node.getAttributes().getNamedItem("startpos").getNodeValue());
                if (start < startPos)
                {
                    continue; // for
                }
                if (start > rightLimit)
                {
                    if (!includeEnding || sRet.length() > 0)
                    { // we can not go further
                        break; // for
                    }
                    if (node.getFirstChild().getNodeValue() != null)
                    {
                        sRet = node.getFirstChild().getNodeValue();
                        iPos = start;
                        break; // for
                    }
                }
                else if (start < leftLimit)
                {
                    if (node.getFirstChild().getNodeValue() != null)
                    {
                        sRet = node.getFirstChild().getNodeValue();
                        iPos = start;
                    }
                }
            }
        }
        // The result is encoded as "offset|text", and "-1|" when nothing was found.
        return Integer.toString(iPos) + "|" + sRet;
    }

    private String runGate ( String inputStr )
    {
        String sRet = "";

        // Blank input yields "", which makes every later entity lookup return -1 at once.
        if (StringUtils.isNotBlank(inputStr))
        {
            sRet = EntityExtractor.getInstance().execute(inputStr, "stiDate Person", true);
        }
        return sRet;
    }

    // GUI plotter printing function
    private void printTagsInBetween ( int startIndex, int endIndex )
    {
        Tag htmlTag;
        Node htmlNode;
        Node nextNode;
        int j = -1;
        String sContent = "";

        // Adds plot points for a range of nodes. A start tag not followed by text adds zero
        // points. Each run of consecutive text nodes adds its total length to series 0, and adds
        // -40 to series 1 when the run ends with punctuation.
        for (int i = startIndex; i < endIndex; ++i)
        {
            htmlNode = document.elementAt(i);
            if (htmlNode instanceof Tag)
            {
                htmlTag = (Tag) htmlNode;
                if (!htmlTag.isEndTag())
                {
                    nextNode = document.elementAt(i + 1);
                    if (nextNode instanceof Text == false)
                    {
                        ++j;
                        Plotter.addPoint(0, j, 0, true);
                        Plotter.addPoint(1, j, 0, true);
                        System.out.print(j + "/" + "0 (" + htmlTag.getTagName() + "), ");
                    }
                }
            }
            else if (htmlNode instanceof Text)
            {
                String sTemp = htmlNode.getText();
                sTemp = EncodeUtil.decodeHtml(sTemp);
                sTemp = StringUtils.replaceChars(sTemp, "\n\r\t", " ");
                sTemp = sTemp.replaceAll("", " ");
                sTemp = sTemp.trim();
                sContent += sTemp;

                nextNode = document.elementAt(i + 1);
                if (nextNode instanceof Text == false)
                {
                    ++j;
                    Plotter.addPoint(0, j, sContent.length(), true);
                    System.out.print(j + "/" + sContent.length() + " => ");

                    if (checkLinePunctuation(sContent) > 0)
                    {
                        Plotter.addPoint(1, j, -40, true);
                    }
                    else
                    {
                        Plotter.addPoint(1, j, 0, true);
                    }

                    System.out.println(sContent);

                    sContent = "";
                }
            }
        }
        ++j;
        Plotter.addPoint(0, j, 0, true);

        Plotter.show(true);
        System.out.print("\n");
    }

    // return Punctuation pos if found
    private int checkLinePunctuation ( String line )
    {
        int iPos = -1;
        char myChar;

        // Scans from the end, skipping space chars, and checks only the last non-space char. It
        // returns that char's index if it is punctuation, else -1. Index 0 is never checked, so a
        // one-char line gives -1. For example, "Done.  " gives 4.
        for (int i = line.length() - 1; i > 0; --i)
        {
            myChar = line.charAt(i);
            if (Character.isSpaceChar(myChar))
            {
                continue; // for
            }
            if (StringUtils.contains(PUNCTUATION_STRING, myChar))
            {
                iPos = i;
            }
            break;
        }
        return iPos;
    }

    // function clears text from ADS
    private String removeAds ( String sTextOrNull )
    {
        // Null input gives "".
        if (sTextOrNull == null)
        {
            return "";
        }
        StringBuffer sOut = new StringBuffer();

        BufferedReader in = new BufferedReader(new StringReader(sTextOrNull));
        String line;

        try
        {
            // Only lines ending in punctuation are kept, each cut after the mark and preceded by
            // CRLF. Whitespace-only lines become CRLF, so paragraph breaks survive. Any other
            // line, such as a menu label, is dropped.
            while ((line = in.readLine()) != null)
            {
                int iPos = checkLinePunctuation(line);
                if (iPos > 0)
                {
                    if (StringUtils.isNotBlank(line))
                    {
                        sOut.append("\r\n");
                    }
                    sOut.append(line.substring(0, iPos + 1));
                    continue; // while
                }
                if (StringUtils.isWhitespace(line))
                {
                    sOut.append("\r\n");
                }
            }
        }
        catch (IOException e)
        { // will never happen
        }

        // The trim removes the CRLF added before the first kept line.
        return sOut.toString().trim();
    }

    private Node findCommonParentTag ( Node tag1, Node tag2 )
    {
        Node commonParent = null;
        Node otherTag;
        int commonParentSourceIndex;
        int otherTagSourceIndex;
        boolean keepChecking;

        if (tag1 == null || tag2 == null)
        {
            commonParent = null;
        }
        else if (tag1 == null)
        {
            commonParent = tag2;
        }
        else if (tag1 == null)
        {
            commonParent = tag1;
        }
        else if (checkInclusion(tag1, tag2) == true)
        {
            commonParent = tag2;
        }
        else if (checkInclusion(tag2, tag1) == true)
        {
            commonParent = tag1;
        }
        else if (tag1 instanceof OptionTag && tag2 instanceof OptionTag)
        {
            commonParent = tag1;
        }
        else
        {
            commonParent = tag1;
            otherTag = tag2;
            keepChecking = true;
            // Repeatedly moves whichever node has the higher node index up to its parent until
            // both indexes are equal. This relies on a parent's start tag coming before its
            // children in node order.
            while (keepChecking == true)
            {
                commonParentSourceIndex = document.indexOf(commonParent);
                otherTagSourceIndex = document.indexOf(otherTag);
                if (commonParentSourceIndex == otherTagSourceIndex)
                {
                    keepChecking = false;
                }
                else if (commonParentSourceIndex > otherTagSourceIndex)
                {
                    commonParent = commonParent.getParent();
                }
                else
                {
                    otherTag = otherTag.getParent();
                }
            }
        }

        return commonParent;
    }

    private boolean checkInclusion ( Node outTag, Node inTag )
    {
        boolean checkInclusion = false;
        // A node's span runs from its start position over the length of its rendered HTML. For
        // example, an outer node at 100 of length 500 spans to 600, so an inner one at 150 of
        // length 50 (ending at 200) is contained.
        if (inTag.getStartPosition() >= outTag.getStartPosition()
            && (inTag.getStartPosition() + inTag.toHtml(true).length()) <= (outTag.getStartPosition() + outTag.toHtml(true)
                                                                                                              .length()))
        {
            checkInclusion = true;
        }
        return checkInclusion;
    }
    
    private boolean checkStringSimilarity ( String sTitle, String sText )
    {
        // 1. detected string shoud include detected SHORT string
        // 2. its size shpuld be enaught long compare to title
        
        final double TITLE_DEVIATION = 0.4;
        
        boolean bRet = false;
        
        if (StringUtils.contains(sTitle, sText) == true)
        {
            int iLenTitle = 0;
            int iLenText = 0;
            if (sTitle != null) iLenTitle = sTitle.length();
            if (sText != null) iLenText = sText.length();
            // The text must be at least 40% of the title's length, truncated. For example, a
            // 50-char title needs 20 chars or more.
            if (iLenText >= (int)(iLenTitle * TITLE_DEVIATION)) bRet = true;
        }
        
        return bRet;
    }
    
    private Node getNextSiblingOrAncestorNextSiblingIfNull ( Node element )
    {
        Node siblingNode = null;

        // Returns the first node that follows the element's subtree, climbing ancestors as needed.
        // It returns null when nothing follows.
        siblingNode = element.getNextSibling();
        Node parentNode = element;
        while (siblingNode == null)
        {
            parentNode = parentNode.getParent();
            if (parentNode == null)
            {
                break; // while
            }
            siblingNode = parentNode.getNextSibling();
        }

        return siblingNode;
    }

    private Node getRecursiveLastChild ( Node element )
    {
        Node retNode;
        // Follows last children down to a leaf. That leaf's index plus 1 marks the end of the
        // element's subtree in node order.
        Node lastChildNode = element.getLastChild();

        if (lastChildNode != null)
        {
            retNode = getRecursiveLastChild(lastChildNode);
        }
        else
        {
            retNode = element;
        }

        return retNode;
    }
}
