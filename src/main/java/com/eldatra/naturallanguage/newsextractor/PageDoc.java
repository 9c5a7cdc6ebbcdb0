/*
 * Parses an HTML page into a flat node list and a list of text paragraphs, then provides queries
 * and labelling steps over those paragraphs for article extraction. renderPage builds the DOM
 * without SCRIPT, STYLE and SELECT nodes, and parseContent picks as root the top-level tag with
 * the most plain text. isolateAllParagraphs splits that root's text into TextHandle objects at
 * flow-breaking tags, and findHighDensityTextTag then descends to the tag holding most of the
 * counted paragraph text. Paragraph and node indices returned by the public methods are positions
 * in allParagraphs and allTags, so parse or parseBlob must run before any of them. The include,
 * recover and end-limit methods take such indices from a caller, ask the model's
 * ClassifierFeatureList per paragraph, set manual labels, and record first and last positive
 * indices on the LabeledPage.
 */
package com.eldatra.naturallanguage.newsextractor;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.common.util.misc.EncodeUtil;
import com.eldatra.naturallanguage.Plotter;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.BorderSectionFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.DomPathLenFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.HighDensityTextFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.LiteracyFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.PatternCountFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.Text;
import org.htmlparser.filters.NotFilter;
import org.htmlparser.filters.OrFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.tags.TitleTag;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

public class PageDoc {
	
	/**
	 * Sentinel for btdName meaning "not computed yet"; getBodyTagDelimiterName recomputes only
	 * while btdName equals it, ignoring case.
	 */
	private static final String NA = "N/A";
	private LanguageModel m_langModel;
	private String m_html = null;
	/**
	 * Flat list of every node kept after filtering, in document order; its positions are the
	 * indices that TextHandle index and parent index values, elementAt and indexOf refer to. It
	 * stays null until renderPage succeeds.
	 */
	private NodeList allTags = null;
	private Tag m_documentTag = null;
	/**
	 * Cached result of findHighDensityTextTag; computed once, then reused.
	 */
	private Node m_HDTag = null;
	/**
	 * End tag of the high-density tag, or its next sibling when the tag has no end tag; set by
	 * parse.
	 */
	private Node m_lastNodeOfHDTag;
	/**
	 * Paragraphs in document order; cleanUpAllParagraphs removes invalid entries in place, and
	 * exclusion only flags entries, so flagged ones keep their index.
	 */
	private List<TextHandle> allParagraphs = null;
	/**
	 * Paragraph being filled while isolateParagraphFromTag walks the tree; it is replaced by a new
	 * handle each time a paragraph is flushed.
	 */
	private TextHandle currentParagraph = null;
	private LabeledPage m_labels;
	/**
	 * Set by findCommentsLine; null when no comment heading was found.
	 */
	private TextHandle commentParagraph = null;
	/**
	 * Cached result of getEndLimitIndex(int, int); -1 until that method runs.
	 */
	private int m_endParIndex = -1;
	/**
	 * Latest flow-breaking start tag met during isolation; used to choose a paragraph's delimiter
	 * tag when the text still lies inside that tag.
	 */
	private Tag currentBreakerTag = null;
	private String btdName;
	
	/**
	 * True makes getParagraphIndexByOffset scan paragraphs from first to last, false from last to
	 * first.
	 */
	private boolean m_offsetDirection;
	
	/**
	 * Marker placed around block text by getInnerText; getTextContent turns it into a blank line.
	 */
	private final static String BLOCK_DECORATOR = "<BL>";
	private final static int BLOCK_DECORATOR_LENGTH = BLOCK_DECORATOR.length();
	
	/**
	 * Regex for two or more consecutive block markers, so "<BL><BL><BL>" collapses to a single
	 * "<BL>".
	 */
	private static final String PATTERN_DECORATOR = BLOCK_DECORATOR + "(" + BLOCK_DECORATOR + ")+";
	
	/**
	 * Marker appended after BR content; getTextContent turns it into a single line break.
	 */
	private final static String NEWLINE_DECORATOR = "<NL>";
	private final static int NEWLINE_DECORATOR_LENGTH = NEWLINE_DECORATOR.length();
	
	/**
	 * Trimmed plain text of the root tag chosen by parseContent; empty when no root was found.
	 */
	private String m_pageText;
	
	/**
	 * Cache from node identity to its computed inner-text TextHandle; identity keys keep distinct
	 * nodes with equal content apart. Created by renderPage, so before that getInnerText does not
	 * cache.
	 */
	private IdentityHashMap allNodesInnerText = null;
	
	/**
	 * Only stores the HTML and defaults; nothing is parsed, so parse or parseBlob must be called
	 * before methods that read allTags or paragraphs.
	 */
	public PageDoc(String html){
		m_html = html;
		m_pageText = "";
		m_langModel = null;
		m_lastNodeOfHDTag = null;
		btdName = NA;
		
		m_offsetDirection = true;
		
		allParagraphs = new ArrayList<TextHandle>();
		m_labels = new LabeledPage(this);
	}
	
	/**
	 * Parses at once with no explicit language, so the given model is kept unless it is null.
	 */
	public PageDoc(String html , LanguageModel lm ){
		this(html);
		m_langModel = lm;
		parse(null);
	}
	
	/**
	 * Throws FetchRuntimeException for blank HTML. On ParserException the trace is printed, and
	 * allTags may stay null while whatever DOM was built is still returned.
	 */
	private NodeList renderPage(){
		if( StringUtils.isBlank(m_html ) ){
			throw new FetchRuntimeException("Must supply the article html text.");
		}
		
		NodeList dom = null;
		
		allTags = null;
		try{
			// Static flag that relaxes remark parsing for every Lexer in the JVM, not just this
			// parser.
			Lexer.STRICT_REMARKS = false;
			Parser parser = new Parser();
			parser.setInputHTML(m_html);
			dom = parser.parse(null);
			
			NodeFilter[] fList = new NodeFilter[]{
				new TagNameFilter("SCRIPT"),
				new TagNameFilter("STYLE"),
				new TagNameFilter("SELECT")
			};
			NotFilter filter = new NotFilter( new OrFilter( fList ) );
			// Recursively drops script, style and select nodes from the tree, so their text never
			// reaches paragraphs, plain text or content lengths.
			dom.keepAllNodesThatMatch(filter , true );
			
			// Recursive extraction flattens the remaining tree into document order; this flat list
			// is the index space used everywhere else.
			allTags = dom.extractAllNodesThatMatch(filter, true);
			// The inner-text cache is sized to the node count and reset on every render.
			allNodesInnerText = new IdentityHashMap(allTags.size());
		}catch(ParserException pe){
			pe.printStackTrace();
		}
		
		return dom;
	}
	
	/**
	 * The winner is the first top-level tag with the longest trimmed plain text; later ties lose.
	 * If no tag has any text, null is returned and parse does nothing further. For example, a
	 * doctype tag with no text and an html tag with 5000 characters gives the html tag.
	 */
	private Tag parseContent(){
		 // find the root element of the document containing page text.
		 // Since <body> tag does not guarantee good page text,
		 // each document <tag> is scanned and one that contains maximum text is selected.
		
		Tag tag = null;
		
		// Render page
		NodeList dom = renderPage();
		
		// A null DOM means rendering failed; no root is chosen and m_pageText stays as it was.
		if( dom != null ){
			int maxSize = 0;
			int textLength = 0;
			
			try{
				NodeIterator iterator = dom.elements();
				while(iterator.hasMoreNodes()){
					Node child = iterator.nextNode();
					if( child instanceof Tag ){     // deal only with tags
						String childContent = child.toPlainTextString().trim();
						textLength = childContent.length();
						if( textLength > maxSize ){
							maxSize = textLength;
							tag = (Tag)child;
							m_pageText = childContent;
						}
					}
				}
			}catch(ParserException pe){
				pe.printStackTrace();
			}
		}
		
		return tag;
	}
	
	/**
	 * Steps run in a fixed order: choose the root, load the model, split and clean paragraphs
	 * (language-specific rules need the model), then find the high-density tag, whose content
	 * length also uses the model.
	 */
	public void parse( Language lang ){
		
		if( (m_documentTag = parseContent()) != null ){
			
			// Get model for language.
			if( m_langModel == null || lang != null ){
				// A model is loaded when none exists yet, or when a language is passed explicitly,
				// which replaces the current model.
				m_langModel = loadLanguageModel( lang );
			}
			
			// have right element, now get all <p> paragraphs.
			// Also clean up.
			isolateAllParagraphs();
			
			if( System.getProperty("fetch.com.naturallanguage.debuginfo") != null )
				System.out.println( "no of paragraphs: " + noOfParagraphs() );
			
			cleanUpAllParagraphs( true );
			
			// Get HD
			Tag hdTag = (Tag) findHighDensityTextTag();
			if( hdTag != null ){
				// Stores the high-density tag's end, falling back to its next sibling for an
				// unclosed tag; getEndLimitIndex compares against this node's end position.
				m_lastNodeOfHDTag = hdTag.getEndTag();
				if( m_lastNodeOfHDTag == null )
					m_lastNodeOfHDTag = hdTag.getNextSibling();
			}
		}
	}
	
	/**
	 * Variant without model loading and without the high-density search; paragraphs are cleaned by
	 * TextHandle's own validity check instead of the language model.
	 */
	public void parseBlob(){
		
		if( (m_documentTag = parseContent()) != null ){
			
			// have right element, now get all <p> paragraphs.
			// Also clean up.
			isolateAllParagraphs();
			
			cleanUpAllParagraphs( false );
		}
	}
	 
	/**
	 * Steps past excluded paragraphs in the direction of offset, and offset 0 returns th
	 * unchanged. Example: from index 5 with offset -1 and index 4 excluded, index 3 is returned.
	 * Null is returned when no paragraph that is not excluded lies in that direction.
	 */
	public TextHandle getNeighbor( TextHandle th , int offset ){
		TextHandle tn = null;
		
		if( offset != 0 ){
			// indexOf returns -1 for a handle not in the list, so the walk then starts at offset -
			// 1.
			int parIndex = indexOf( th ) + offset;
			while( parIndex >= 0 && parIndex < noOfParagraphs() ){
				tn = paragraphAt( parIndex );
				if( tn.exclude() == false )
					break;
				tn = null;
				
				parIndex += (offset > 0 ? 1 : -1);
			}
		}else{
			tn = th;
		}
		
		return tn;
	}
	
	/**
	 * Unlike getNeighbor, returns the paragraph exactly offset positions away even when it is
	 * excluded; null when that position is outside the list, and th itself for offset 0.
	 */
	public TextHandle getStrictNeighbor( TextHandle th , int offset ){
		TextHandle tn = null;
		
		if( offset != 0 ){
			int parIndex = indexOf( th ) + offset;
			if( parIndex >= 0 && parIndex < noOfParagraphs() ){
				tn = paragraphAt( parIndex );
			}
		}else{
			tn = th;
		}
		
		return tn;
	}

	public LabeledPage getLabels(){
		return m_labels;
	}
	
	public String getHtml(){
		return m_html;
	}
	
	/**
	 * Needs a loaded model; after the one-argument constructor and parseBlob only, none is loaded.
	 */
	public Language getLanguage(){
		return m_langModel.getLanguage();
	}
	
	public LanguageModel getModel(){
		return m_langModel;
	}
	
	public static LanguageModel loadLanguageModel( Language lang ){
		
		return LanguageModel.getModel( lang );
	}
	
	public Tag getDocumentElement(){
		return m_documentTag;
	}
	
	/**
	 * -1 when findCommentsLine found nothing or has not run.
	 */
	public int getCommentParagraphIndex(){
		if( commentParagraph == null )
			return -1;
		
		return indexOf( commentParagraph );
	}
	
	public boolean hasComments(){
		return (commentParagraph != null);
	}
	
	/**
	 * Despite the name, returns the HD tag's end tag or next sibling as stored by parse.
	 */
	public Node getLastChildOfHDTag(){
		return m_lastNodeOfHDTag;
	}
	
	/**
	 * Looks for TITLE nodes anywhere in the flat list, takes the first, and returns its trimmed
	 * title or an empty string when none exists.
	 */
	public String getTitle(){
		String title = "";
		TitleTag documentTitleTag = null;
		NodeList filteredList = extractAllNodesThatMatch("TITLE");
		if(filteredList.size() > 0) {
			// found a match
			// select the first one
			documentTitleTag = (TitleTag) filteredList.elementAt(0);
		}

		if( documentTitleTag != null ){
			title = documentTitleTag.getTitle();
		}

		return title.trim();
	}
	
	public NodeList extractAllNodesThatMatch( String tagName ){
		return allTags.extractAllNodesThatMatch( new TagNameFilter(tagName) , true );
	}
	
	public int indexOf( Node tag ){
		return allTags.indexOf( tag );
	}
	
	public int indexOf( TextHandle th ){
		return allParagraphs.indexOf( th );
	}
	
	/**
	 * Bounds-checked access; null for any position outside allTags.
	 */
	public Node elementAt( int pos ){
		return ( pos >= 0 && pos < size() ) ? allTags.elementAt(pos) : null;
	}
	
	public TextHandle paragraphAt( int pos ){
		return ( pos >= 0 && pos < noOfParagraphs() ) ? allParagraphs.get(pos) : null;
	}
	
	public List<TextHandle> getAllParagraphs(){
		return allParagraphs;
	}
	
	/**
	 * A paragraph matches when offsetValue lies within its offset and offset plus text length,
	 * both ends inclusive; e.g. offset 100 and length 20 cover 100 through 120. The scan stops at
	 * the first paragraph whose offset is -1, so paragraphs past it in the scan direction are
	 * never checked. Negative input returns -1.
	 */
	public int getParagraphIndexByOffset( int offsetValue ){
		int parIndex = -1;
		TextHandle th;
		
		if( offsetValue >= 0 ){
		
			// Offsets are always increasing.
			if( m_offsetDirection ){
				for(int i = 0; i < noOfParagraphs(); i++ ){
					th = paragraphAt( i );
					// offset == -1 means: 'ignore this paragraph'.
					if( th.getOffset() == -1 )
						break;

					// Because both ends are inclusive, a value on the boundary between adjacent
					// paragraphs goes to whichever comes first in the scan direction.
					if( offsetValue >= th.getOffset() && offsetValue <= (th.getOffset() + th.getText().length()) ){
						parIndex = i;
						break;
					}
				}
			}else{
				for(int i = (noOfParagraphs()-1); i >= 0; i-- ){
					th = paragraphAt( i );
					// offset == -1 means: 'ignore this paragraph'.
					if( th.getOffset() == -1 )
						break;

					if( offsetValue >= th.getOffset() && offsetValue <= (th.getOffset() + th.getText().length()) ){
						parIndex = i;
						break;
					}
				}
			}
			
		}
		
		return parIndex;
	}
	
	/**
	 * Walks backwards from index while paragraphs lie inside the high-density tag and returns the
	 * earliest in that unbroken run. With index 7, paragraphs 5 to 7 inside and 4 outside, it
	 * returns 5; if paragraph 7 itself is outside, 7 is returned. index must be a valid paragraph
	 * index.
	 */
	public int getFirstHDParagraphIndex( int index ){
		int sIndex = index;
		TextHandle th;
		double fVal;
		
		ClassifierFeatureList cfl = m_langModel.getCFList();
		for(int i = index; i >= 0; i-- ){
			th = paragraphAt( i );
			
			// Uses the precomputed HD_TAG start feature when the paragraph has start features,
			// otherwise tests membership directly.
			if( th.hasStartFeatures() ){
				fVal = th.getStartFeatureValue( cfl.getStartFeatureIndex(ClassifierFeatureList.Feature.HD_TAG) );
			}else{
				fVal = HighDensityTextFeature.insideHDTextTag( th ) ? 1 : 0;
			}
			
			if( fVal == 0.0 )
				break;
			
			  sIndex = i;
		}
		
		return sIndex;
	}
	
	public boolean getOffsetDirection(){
		return m_offsetDirection;
	}
	
	public void setOffsetDirection( boolean flag ){
		m_offsetDirection = flag;
	}
	
	public int size(){
		return allTags.size();
	}
	
	public int noOfParagraphs(){
		return allParagraphs.size();
	}
	
	public Node findHighDensityTextTag(){
		/**
		 * 
		 * Recursively locates tag within document, containing highest density of text,
		 * main article is expected to be that tag.
		 * 
		 */
		if( m_HDTag == null ){
			// Starts at the document element with -1, so that element's own content length becomes
			// the size passed down every level.
			m_HDTag = getHDTextTag( getDocumentElement() , -1 );
		}
		
		return m_HDTag;
	}
	
	/**
	 * Descends one level per call into the start-tag child with the largest content length above
	 * DEVIATION times iSize. iSize is measured once at the top and passed down unchanged, so every
	 * level compares against the document element's length. With root length 1000 the limit is
	 * 650: a child of 900 is entered, then its child of 700, and if that one's children measure
	 * 400 and 300 the 700 tag is returned.
	 */
	private Node getHDTextTag( Tag element , int iLength ){
		double DEVIATION = 0.65;
		
		Node child = null;
		Tag childTag = null;
		Tag maxChild = null;
		int iSize = 0;
		int iChildSize = 0;
		int iMaxSize = 0;
	
		if( iLength == -1 )
			iSize = getContentLength( element );
		else
			iSize = iLength;
		
		if( iSize > 0 ){
			try{
				NodeList nl = element.getChildren();
				if( nl != null ){
					
					NodeIterator iterator = nl.elements();
					while(iterator.hasMoreNodes()){
						
						child = iterator.nextNode();
						
						if( child instanceof Tag ){  // consider only tags
							childTag = (Tag) child;
							if( childTag.isEndTag() == false ){
								iChildSize = getContentLength( childTag );
								// Strict comparisons mean the first child wins a tie, and a child
								// exactly at the limit is not chosen.
								if( (iChildSize > (iSize * DEVIATION)) && iChildSize > iMaxSize ){
									iMaxSize = iChildSize;
									maxChild = childTag;
								}
							}
						}
					}
				}
			}catch(ParserException pe){
				pe.printStackTrace();
			}
		}
		
		if( maxChild != null ){
			return getHDTextTag( maxChild , iSize );
		}
		
		return element;
	}
	
	/**
	 * Sums the text lengths of paragraphs that start after this tag's start and end no later than
	 * its end tag's start, counting only paragraphs that pass the literacy test and have at least
	 * the model's minimum length. A tag without an end tag measures 0. Paragraphs are in document
	 * order, so the loop stops at the first one starting past the end tag.
	 */
	private int getContentLength( Tag tag ){
		int length = 0;
		Tag endTag = tag.getEndTag();
		if( endTag != null ){
			for(TextHandle th : allParagraphs){
				if( th.getStart() > endTag.getStartPosition() )
					break;
				
				if( th.getStart() > tag.getStartPosition() && th.getEnd() <= endTag.getStartPosition() ){

					if( LiteracyFeature.literacyTest( th.getText() , getModel().getEndCharsSet() ) && th.getText().length() >= m_langModel.getMinParLen() )
						length += th.getText().length();
				}
			}
		}
		
		return length;
	}
	
	// Splits the document into paragraphs delimited by flow-breaking tags.
	private void isolateAllParagraphs(){
		currentParagraph = new TextHandle(this);
		currentParagraph.setParentIndex( indexOf(m_documentTag) );
		isolateParagraphFromTag(m_documentTag , false);
		if( currentParagraph.getText().length() > 0 ){
			adjustDelimiterTagForCurrentParagraph();
			allParagraphs.add(currentParagraph);
		}
	}
	
	/**
	 * bState says whether the next non-blank text must open a new paragraph. The updated flag is
	 * returned so a break seen inside an inline child still applies to the text that follows it. A
	 * flow-breaking start tag flushes the current paragraph, records itself as parent and breaker,
	 * and is walked with the flag set. A flow-breaking end tag only sets the flag. TITLE subtrees
	 * are skipped entirely.
	 */
	private boolean isolateParagraphFromTag(Tag tag , boolean bState){
		
		if( tag == null )
			return false;
		
		Tag childTag;
		Text childText;
		String sTemp;
		boolean bNewPar = bState;
		
		try{
			NodeList nl = tag.getChildren();
			if( nl != null ){
				int i_index = -1;
				int c_index = -1;
				int tagIndex = indexOf(tag);
				NodeIterator iterator = nl.elements();
				
				while(iterator.hasMoreNodes()){
					
					Node child = iterator.nextNode();
					if( child instanceof Tag ){     // deal only with tags
						
						childTag = (Tag) child;
						if( childTag.getTagName().equalsIgnoreCase("TITLE") == false ){
						
							if (childTag.isEndTag() == false) {

								if( childTag.breaksFlow() ){
									
									i_index = indexOf( childTag );
									// An empty current paragraph is reused and only its parent
									// index is moved, so no empty paragraphs are added.
									if( currentParagraph.getText().length() > 0 ){

										adjustDelimiterTagForCurrentParagraph();
										allParagraphs.add(currentParagraph);
										currentParagraph = new TextHandle(this);
										c_index = i_index;
										currentParagraph.setParentIndex( c_index );
									}else{
										c_index = i_index;
										currentParagraph.setParentIndex( c_index );
									}
									
									currentBreakerTag = childTag;
									
									bNewPar = true;
									// The child's return value is ignored here; bNewPar stays true
									// after any flow-breaking tag.
									isolateParagraphFromTag(childTag , true);
								}else{
									bNewPar = isolateParagraphFromTag(childTag , bNewPar);
								}
							}else{
								if( childTag.breaksFlow() ){
									bNewPar = true;
								}
							}
						}
						
					}else if( child instanceof Text ){
						
						childText = (Text) child;
						sTemp = childText.getText();
						// An XML declaration read as text is treated as blank.
						if( sTemp.startsWith("<?xml") )
							sTemp = "";
						
						// Blank text only adds one separating space, and only when the paragraph
						// already has text not ending in a space.
						if( NewsExtractor.isBlank(sTemp) ){
							if( currentParagraph.getText().length() > 0 ){
								if( Character.isSpaceChar( StringUtils.right( currentParagraph.getText() , 1 ).charAt(0) ) == false )
									currentParagraph.append(" ");
							}
						}else{
							if( bNewPar ){
								if( currentParagraph.getText().length() > 0 ){
									adjustDelimiterTagForCurrentParagraph();
									allParagraphs.add(currentParagraph);
									currentParagraph = new TextHandle(this);

									// The parent is the enclosing tag, unless the last breaker
									// comes later in the flat list and is still open at this text
									// (no end tag, or an end tag after it), in which case the
									// breaker is the nearer container.
									Tag delimiterTag = tag;
									if( currentBreakerTag != null && tagIndex < indexOf(currentBreakerTag) ){
										Tag endTag = currentBreakerTag.getEndTag();
										if( endTag == null ){
											delimiterTag = currentBreakerTag;
										}else if( endTag.getStartPosition() > childText.getStartPosition() ){
											delimiterTag = currentBreakerTag;
										}
									}
									
									currentParagraph.setParentIndex( indexOf(delimiterTag) );
								}
								bNewPar = false;
							}
						
							// The first text of a paragraph fixes its start, first tag name and
							// delimiter tag. The delimiter is the preceding start tag when that
							// tag encloses the text (no end tag, or an end tag after the text),
							// otherwise the parent element.
							if( currentParagraph.getText().length() == 0 ){
								
								currentParagraph.setStart( childText.getStartPosition() );
								// Offset 0 gives the node directly before this text: its previous
								// sibling (or that sibling's end tag), or its parent when it has
								// no previous sibling.
								Node prevNode = getElementAtBorderStart( childText, 0 );
								currentParagraph.setFirstTagName( prevNode.getText() );
								boolean bIsPrevNodeSurrounding = false;
																
								Tag delimiterTag = (Tag) elementAt( currentParagraph.getParentIndex() );
								if( prevNode instanceof Tag ){
									if( ((Tag) prevNode).isEndTag() == false ){
										Tag endTag = ((Tag) prevNode).getEndTag();										
										if( endTag == null ){
											delimiterTag = (Tag) prevNode;
											bIsPrevNodeSurrounding = true;
										}else if( endTag.getStartPosition() > childText.getStartPosition() ){
											delimiterTag = (Tag) prevNode;
											bIsPrevNodeSurrounding = true;
										}
									}
								}
								
								currentParagraph.setSurroundFlag( bIsPrevNodeSurrounding );
								currentParagraph.setIndex( indexOf(delimiterTag) );
								currentParagraph.setTagName( delimiterTag.getTagName() );
							}
							
							// The end moves with each appended text node, so it marks the last
							// text added.
							currentParagraph.setEnd( childText.getEndPosition() );
							currentParagraph.append(sTemp);
						}
					}
				} // while
			} // if
		}catch(ParserException pe){
			pe.printStackTrace();
		}
		
		return bNewPar;
	}
	
	/**
	 * If the delimiter tag differs from the parent and is unclosed or closes before the paragraph
	 * ends, the paragraph ran past it. The parent is then used, or the breaker when it comes after
	 * the parent and is still open at the paragraph start. Index 0 is never adjusted.
	 */
	private void adjustDelimiterTagForCurrentParagraph(){
		int tagIndex = currentParagraph.getParentIndex();
		Tag tag = (Tag) elementAt( tagIndex );
		
		if( currentParagraph != null && currentParagraph.getIndex() > 0 ){
			Tag delimiterTag = (Tag) elementAt( currentParagraph.getIndex() );
			if( delimiterTag != tag ){
				// check if nested tags are not already closed
				Tag delimiterEndTag = delimiterTag.getEndTag();
				// For example, a delimiter whose end tag starts at 120 for a paragraph ending at
				// 200 no longer encloses it and is replaced.
				if( delimiterEndTag == null || (delimiterEndTag != null && delimiterEndTag.getStartPosition() < currentParagraph.getEnd() ) ){
					delimiterTag = tag;
					// it can be just outside the unclosed nested tag.
					if( currentBreakerTag != null && tagIndex < indexOf(currentBreakerTag) ){
						Tag endTag = currentBreakerTag.getEndTag();
						if( endTag == null ){
							delimiterTag = currentBreakerTag;
						}else if( endTag.getStartPosition() > currentParagraph.getStart() ){
							delimiterTag = currentBreakerTag;
						}
					}
					currentParagraph.setIndex( indexOf(delimiterTag) );
					currentParagraph.setTagName( delimiterTag.getTagName() );
				}
			}
		}
	}
	
	/**
	 * The index advances only when the paragraph is kept, so removal does not skip the next
	 * element. PRE paragraphs are always kept after cleanUp. In language mode, a paragraph the
	 * model accepts can still be flagged for exclusion by its delimiter tag's lower-cased class
	 * attribute, but it stays in the list.
	 */
	private void cleanUpAllParagraphs( boolean langSpecific ){
		TextHandle th;
		boolean bInvalid;
		
		for(int i = 0; i < allParagraphs.size(); ){
			th = allParagraphs.get(i);
			th.cleanUp();
			
			bInvalid = false;
			if( StringUtils.equalsIgnoreCase( th.getTagName() , "PRE" ) == false ){
				
				if( langSpecific ){
					// check if this is invalid by language specific model
					bInvalid = getModel().isParagraphInvalid( th.getText() );
				
					// check if class attribute marks the paragraph as junk
					if( bInvalid == false ){
						Tag tag = (Tag)elementAt( th.getIndex() );
						if( tag != null ){
							String att = StringUtils.lowerCase( tag.getAttribute( "class" ) );
							if( att != null && att.length() > 0 ){
								th.setExclusion( getModel().invalidTagClassAttribute( att ) );
							}
						}
					}
				}
				else{
					bInvalid = th.isInvalid();
				}
			}
			
			if( bInvalid ){
				allParagraphs.remove( i );
			}else{
				i++;
			}
		}
	}
	
	/**
	 * The limit is 5 percent of the high-density tag's content length; with 2000 counted
	 * characters, tables holding under 100 get their paragraphs excluded. Requires parse so that
	 * m_HDTag is set.
	 */
	public void markAdParagraphs(){
		double K_LIM = 0.05;
		double len = getContentLength((Tag)m_HDTag) * K_LIM;
		removeAds( getDocumentElement() , len );
	}
	
	// Tables with little content are treated as ads.
	private void removeAds( Tag tag , double len ){
		
		if( tag == null )
			return;
		
		try{
			NodeList nl = tag.getChildren();
			if( nl != null ){
				
				NodeIterator iterator = nl.elements();
				while(iterator.hasMoreNodes()){
					
					Node child = iterator.nextNode();
					if( child instanceof Tag ){     // deal only with tags
						
						Tag childTag = (Tag) child;
						boolean isAdTag = false;
						
						if( childTag.getTagName().equalsIgnoreCase("TABLE") && childTag.isEndTag() == false ){
							int childLen = getContentLength( childTag );
							
							if( childLen < len )
								isAdTag = true;
						}
						
						if( isAdTag ){
							removeAdParagraphs( childTag );
						}
						else{
							removeAds( childTag , len );
						}
					}
				}
			}
		}catch(ParserException pe){
			pe.printStackTrace();
		}
	}
	
	/**
	 * Uses the same span test as getContentLength, but flags paragraphs as excluded instead of
	 * removing them, so paragraph indices stay unchanged.
	 */
	private void removeAdParagraphs( Tag tag ){
		Tag endTag = tag.getEndTag();
		if( endTag != null ){
			TextHandle th;
			
			for(int i = 0; i < allParagraphs.size(); ){
				th = allParagraphs.get(i);
				if( th.getStart() > endTag.getStartPosition() )
					break;
				
				if( th.getStart() > tag.getStartPosition() && th.getEnd() <= endTag.getStartPosition() ){
					th.setExclusion( true );
					i++; // mark
				}else{
					i++;
				}
			}
		}
	}
	
	/**
	 * Follows last-child links down to the deepest node; returns the element itself when it has no
	 * children.
	 */
	private Node getRecursiveLastChild( Node element ){
		Node lastChildNode = element.getLastChild();
		Node retNode = null;

		if( lastChildNode != null ){
			retNode = getRecursiveLastChild( lastChildNode );
		}else{
			retNode = element;
		}

		return retNode;
	}
	
	/**
	 * Takes the node after element and returns the node offset positions after it in allTags. When
	 * that node is not in allTags, it scans forward from element (or its parent) for the first
	 * node starting at or after it and applies the offset there.
	 */
	private Node getElementAtBorderEnd( Node element , int offset ){
		Node nextElement = null;
		
		nextElement = getNextSiblingOrAncestorNextSiblingIfNull( element );
		if( nextElement != null ){
			int index = indexOf( nextElement );
			if( index == -1 ){
				int i = indexOf( element );
				if( i == -1 )
					i = indexOf( element.getParent() );
				
				for(i++ ; i < size(); i++ ){
					Node node = elementAt( i );
					if( node.getStartPosition() >= nextElement.getStartPosition() ){
						nextElement = elementAt( i + offset );
						break;
					}
				}
			}else{
				nextElement = elementAt( index + offset );
			}
		}
		
		return nextElement;
	}
	
	/**
	 * Climbs ancestors until a following node is found, preferring a tag ancestor's end tag over
	 * its next sibling; returns null at the top of the tree.
	 */
	private Node getNextSiblingOrAncestorNextSiblingIfNull( Node element ){
		Node siblingNode = element.getNextSibling();
		
		Node parentNode = element;
		while( siblingNode == null ){
			parentNode = parentNode.getParent();
			if( parentNode == null )
				break;
			
			if( parentNode instanceof Tag ){
				Tag endtag = ((Tag)parentNode).getEndTag();
				if( endtag != null )
					siblingNode = endtag;
				else
					siblingNode = parentNode.getNextSibling();
			}else{
				siblingNode = parentNode.getNextSibling();
			}
		}
		
		return siblingNode;
	}
	
	/**
	 * Takes the node before element and returns the node offset positions from it in allTags. When
	 * that node is not in allTags, it scans from the parent's index for the first node starting
	 * after it and steps back one, so offset 0 gives the node just before that one.
	 */
	private Node getElementAtBorderStart( Node element , int offset ){
		Node prevElement = null;
		
		prevElement = getPrevSiblingOrAncestorIfNull( element );
		if( prevElement != null ){
			int index = indexOf( prevElement );
			if( index == -1 ){
				Node node;
	
				int i = indexOf( element.getParent() );
				for(; i < size(); i++ ){
					node = elementAt( i );
					if( node != null && node.getStartPosition() > prevElement.getStartPosition() ){
						prevElement = elementAt( i - 1 + offset );
						break;
					}
				}
			}else{
				prevElement = elementAt( index + offset );
			}
		}
		
		return prevElement;
	}
	
	/**
	 * A previous sibling whose end tag ends at or before this element's start is replaced by that
	 * end tag, so the closest preceding node is returned.
	 */
	private Node getPrevSiblingOrAncestorIfNull(Node element){
		Node siblingNode = element.getPreviousSibling();
		if( siblingNode == null )
			siblingNode = element.getParent();
		else if( siblingNode instanceof Tag ){
			Tag endtag = ((Tag)siblingNode).getEndTag();
			if( endtag != null && endtag.getEndPosition() <= element.getStartPosition() )
				siblingNode = endtag;
		}
		
		return siblingNode;
	}
	
	/**
	 * Counts, over literate paragraphs inside the high-density tag, the getText string of each
	 * delimiter node, not the bare tag name; LI, A and TD delimiters are skipped. The most
	 * frequent key wins, and ties follow HashMap iteration order. The result is cached, including
	 * an empty string when no paragraph qualified.
	 */
	public String getBodyTagDelimiterName(){
		if( btdName.equalsIgnoreCase(NA) ){
			HashMap<String , Integer> tags = new HashMap<String , Integer>();
			int total = 0;
			
			for(TextHandle th : allParagraphs){
				if( HighDensityTextFeature.insideHDTextTag( th ) && LiteracyFeature.literacyTest( th.getText() , getModel().getEndCharsSet() ) ){
					String tname = th.getTagName();
					
					// exclude these tags
					if( tname.equalsIgnoreCase("LI") || tname.equalsIgnoreCase("A") || tname.equalsIgnoreCase("TD") )
						continue;
					
					Node n = elementAt( th.getIndex() );
					if( n != null )
						tname = n.getText();
					
					int value = 0;
					if( tags.containsKey( tname ) ){
						value = tags.get(tname);
					}
					value++;
					tags.put(tname, value);
					total++;
				}
			}
		
			int maxValue = 0;
			String maxKey = "";
			for(String key : tags.keySet() ){
				int value = tags.get(key);
				if( value > maxValue ){
					maxValue = value;
					maxKey = key;
				}
			}
			
			btdName = maxKey;
		}
		
		return btdName;
	}
	
	public void findCommentsLine( int fromIndex , int toIndex ){
		final int MAXWORDS = 7;
		// Either the comment pattern opens the line, optionally after one word (letters, digits,
		// underscore or apostrophe) plus one space or after non-word characters, or it ends the
		// line followed only by colons, periods or asterisks. The model's pattern is substituted
		// for both %1 slots.
		final String commentPattern = "^([\\w\']*\\s|\\W*)?(%1)|(%1)[:.*]*$"; 
		TextHandle tr = null;
		String pat = StringUtils.replace( commentPattern , "%1" , m_langModel.getCommentsPattern() );
		
		// A toIndex below fromIndex means scan to the last paragraph.
		if( toIndex < fromIndex )
			toIndex = noOfParagraphs(); 
		
		// Paragraphs strictly between the two indices are checked; fromIndex itself is not.
		for(int i = fromIndex + 1; i < toIndex; i++ ){
			
			TextHandle th = paragraphAt(i);
			
			// The first paragraph that matches, is not surrounded by A, and either passes either
			// hasSpaceBelow call, has fewer than MAXWORDS words, or contains no verb match, is
			// kept; a later call replaces the earlier result, with null when nothing matches.
			if( PatternCountFeature.patCount( th.getText() , pat ) > 0 &&
				th.isSurroundedBy("A") == false &&
				((BorderSectionFeature.hasSpaceBelow( th , -1 , 2 ) || BorderSectionFeature.hasSpaceBelow( th , 1 , 2 )) ||
				 PatternCountFeature.wordCount( th.getText() ) <MAXWORDS || PatternCountFeature.patCount( th.getText() , m_langModel.getVerbPattern() ) == 0) ){
				tr = th;
				
				if( System.getProperty("fetch.com.naturallanguage.debuginfo") != null ){
					System.out.println( "__________________" );
					System.out.println( th.getText() );
					System.out.println( "__________________" );
				}
				
				break;
			}
		}
		
		commentParagraph = tr;
	}
	
	/**
	 * Walks backwards over startIndex - 1 down to endIndex + 1. STOP ends the walk, CONTINUE skips
	 * without labelling, and any other label marks the paragraph positive, with RETAIN_STOP ending
	 * after marking. The first positive index becomes the lowest marked paragraph, or startIndex
	 * when none was marked; with start 10 and end 5, paragraphs 9 to 6 are tried.
	 */
	public void includeNewsWithCommentsParsAtStart( int startIndex , int endIndex ){
		ClassifierFeatureList cfl = m_langModel.getCFList();
		TextHandle th;
		int last_index = startIndex;
		
		for(int i = startIndex - 1 ; i > endIndex; i-- ){
			th = paragraphAt( i );
			ClassifierFeatureList.RetLabel rl =  cfl.includeParAtStartForNewsWithComments( th );
			if( rl == ClassifierFeatureList.RetLabel.STOP )
				break;
			else if( rl == ClassifierFeatureList.RetLabel.CONTINUE )
				continue;
			
			th.setManualLabel( TextHandle.POS_PAR );
			last_index = i;
			if( rl == ClassifierFeatureList.RetLabel.RETAIN_STOP )
				break;
		}
		
		getLabels().setFirstPositiveParagraphIndex( last_index );
	}
	
	/**
	 * Like the comments variant, but the classifier also gets the distance to endIndex (4 for i =
	 * 9 and end 5), at most two paragraphs are marked because k passes 2 after the second, and the
	 * first positive index is not updated.
	 */
	public void includeNewsParsAtStart( int startIndex , int endIndex ){
		ClassifierFeatureList cfl = m_langModel.getCFList();
		TextHandle th;
		int k = 1;
		
		for(int i = startIndex - 1; i > endIndex; i-- ){
			th = paragraphAt( i );
			ClassifierFeatureList.RetLabel rl =  cfl.includeParAtStartForNews( th , (i - endIndex) );
			if( rl == ClassifierFeatureList.RetLabel.STOP )
				break;
			else if( rl == ClassifierFeatureList.RetLabel.CONTINUE )
				continue;

			th.setManualLabel( TextHandle.POS_PAR );
			if( rl == ClassifierFeatureList.RetLabel.RETAIN_STOP )
				break;
			
			if( ++k > 2 )
				break;
		}
	}
	
	/**
	 * Nothing is scanned or updated when hasSpaceBelow for the start paragraph with direction 1
	 * and minimum 2 is true. ignoreHDTag is set only when endIndex is a real paragraph index and
	 * the start paragraph lies outside the high-density tag. The last positive index becomes the
	 * last paragraph marked, or startIndex.
	 */
	public void includeNewsParsAtEnd( int startIndex , int endIndex ){
		final int MIN_SPACE_BELOW = 2;
		
		TextHandle th = paragraphAt( startIndex );
		if( BorderSectionFeature.hasSpaceBelow( th , 1 ,  MIN_SPACE_BELOW ) )
			return;
		
		int last_index = startIndex;
		ClassifierFeatureList cfl = m_langModel.getCFList();
		boolean ignoreHDTag = false;
		
		if( endIndex < noOfParagraphs() ){
			ignoreHDTag = !HighDensityTextFeature.insideHDTextTag( th );
		}
		
		for(int i = startIndex + 1; i < endIndex; i++ ){
			th = paragraphAt( i );
			ClassifierFeatureList.RetLabel rl =  cfl.includeParAtEndForNews( th , ignoreHDTag );
			if( rl == ClassifierFeatureList.RetLabel.STOP )
				break;
			else if( rl == ClassifierFeatureList.RetLabel.CONTINUE )
				continue;
			
			th.setManualLabel( TextHandle.POS_PAR );
			last_index = i;
			if( rl == ClassifierFeatureList.RetLabel.RETAIN_STOP )
				break;
		}
		
		getLabels().setLastPositiveParagraphIndex( last_index );
	}
	
	/**
	 * For endIndex above 0, when the classifier rejects that paragraph it is labelled negative and
	 * the last positive index moves back by one; returns whether this happened.
	 */
	public boolean getRidOfLastPar( int endIndex , int wrd_t ){
		boolean bFlag = false;
		if( endIndex > 0 ){
			ClassifierFeatureList cfl = m_langModel.getCFList();
			TextHandle th = paragraphAt( endIndex );
			if( cfl.getRidOfLastPar( th , wrd_t ) ){
				th.setManualLabel( TextHandle.NEG_PAR );
				getLabels().setLastPositiveParagraphIndex( endIndex - 1 );
				bFlag = true;
				
				if( System.getProperty("fetch.com.naturallanguage.debuginfo") != null ){
					System.out.println( ">>> removed last par" );
				}
			}
		}
		return bFlag;
	}
	
	/**
	 * Only the paragraph directly after endIndex is considered; if it exists, is not excluded and
	 * the classifier accepts the pair, it is labelled positive and the last positive index moves
	 * to endIndex + 1.
	 */
	public boolean addOneExtraPar( int endIndex ){
		boolean bFlag = false;
		
		if( endIndex > 0 ){
			ClassifierFeatureList cfl = m_langModel.getCFList();
			TextHandle th = paragraphAt( endIndex );
			TextHandle nth = getStrictNeighbor( th , 1 );
			if( nth != null && nth.exclude() == false && cfl.addOneExtraPar( th , nth ) ){
				nth.setManualLabel( TextHandle.POS_PAR );
				getLabels().setLastPositiveParagraphIndex( endIndex + 1 );
				bFlag = true;
				
				if( System.getProperty("fetch.com.naturallanguage.debuginfo") != null ){
					System.out.println( ">>> added one extra par" );
				}
			}
		}
			
		return bFlag;
	}
	
	/**
	 * Paragraphs are scanned from the start until the first paragraph without the HD_TAG feature
	 * after a run with it, so paragraphs before the high-density run and the whole first run are
	 * tried. The first marked paragraph sets the first positive index; the last positive index is
	 * set only when at least one was marked.
	 */
	public void recoverMissingPars(){
		ClassifierFeatureList cfl = m_langModel.getCFList();
		TextHandle th;
		boolean insideHD = false;
		boolean foundFirstPosPar = false;
		int last_index = -1;
		
		for(int i = 0; i < noOfParagraphs(); i++ ){
			
			th = paragraphAt( i );
			
			if( th.getFeatureValue( cfl.getContentFeatureIndex(ClassifierFeatureList.Feature.HD_TAG) ) == 1 )
				insideHD = true;
			else
				if( insideHD )
					break;
			
			ClassifierFeatureList.RetLabel rl =  cfl.recoverParAsLastResort( th );
			if( rl == ClassifierFeatureList.RetLabel.STOP )
				break;
			else if( rl == ClassifierFeatureList.RetLabel.CONTINUE )
				continue;

			th.setManualLabel( TextHandle.POS_PAR );
			
			if( foundFirstPosPar == false ){
				foundFirstPosPar = true;
				getLabels().setFirstPositiveParagraphIndex( i );
			}
			last_index = i;
			
			if( rl == ClassifierFeatureList.RetLabel.RETAIN_STOP )
				break;
		}
		
		if( last_index >= 0 )
			getLabels().setLastPositiveParagraphIndex( last_index );
	}
	
	/**
	 * A start paragraph of MIN_PAR_WORDS words or fewer is labelled negative, and the last
	 * positive index moves to the one before it unless it is also the first positive paragraph;
	 * nothing further is scanned. Otherwise later paragraphs are tried as in includeNewsParsAtEnd.
	 */
	public void includeBlogParsAtEnd( int startIndex , int endIndex ){
		final int MIN_PAR_WORDS = 3;
		TextHandle last_th = paragraphAt( startIndex );
		int wrd_t = PatternCountFeature.wordCount( last_th.getText() );
		
		// a very short paragraph is not kept as the last positive one.
		if( wrd_t <= MIN_PAR_WORDS ){
			last_th.setManualLabel( TextHandle.NEG_PAR );
			if( getLabels().getFirstPositiveParagraphIndex() != startIndex )
				getLabels().setLastPositiveParagraphIndex( startIndex - 1 );
			return;
		}
		
		int last_index = startIndex;
		ClassifierFeatureList cfl = m_langModel.getCFList();
		
		for(int i = startIndex + 1; i < endIndex; i++ ){
			TextHandle th = paragraphAt( i );
			ClassifierFeatureList.RetLabel rl =  cfl.includeParAtEndForBlogs( th );
			if( rl == ClassifierFeatureList.RetLabel.STOP )
				break;
			else if( rl == ClassifierFeatureList.RetLabel.CONTINUE )
				continue;
			
			th.setManualLabel( TextHandle.POS_PAR );
			last_index = i;
			if( rl == ClassifierFeatureList.RetLabel.RETAIN_STOP )
				break;
		}
		
		getLabels().setLastPositiveParagraphIndex( last_index );
	}
	
	/**
	 * Finds the first entry of tn's parent list that th's parent list also holds, takes the node
	 * after it (next sibling or an ancestor's end tag), and returns the first paragraph starting
	 * at or after that node. The paragraph count is returned when tnIndex is not above 0, no
	 * common node exists, or no paragraph follows.
	 */
	public int getCommonParentEndPar( int thIndex , int tnIndex ){
		int index = noOfParagraphs();
		
		if( thIndex >= 0 && tnIndex > 0 ){
			TextHandle th = paragraphAt( thIndex );
			List<Node> thParentList = DomPathLenFeature.buildParentList( th );
			
			TextHandle tn = paragraphAt( tnIndex );
			List<Node> tnParentList = DomPathLenFeature.buildParentList( tn );
			
			Tag parentCandidate = null;
			
			for(int i_th = -1, j = 0; j < tnParentList.size(); j++ ){
				Node node = tnParentList.get( j );
				
				if( (i_th = thParentList.indexOf( node )) >= 0 ){
					parentCandidate = (Tag)node;
					break;
				}
			}
			
			if( parentCandidate != null ){
				Node n = getNextSiblingOrAncestorNextSiblingIfNull( parentCandidate );
				if( n != null ){
					for(int i = 0; i < noOfParagraphs(); i++ ){
						TextHandle ph = paragraphAt(i);
						if( ph.getStart() >= n.getStartPosition() ){
							index = i;
							break;
						}
					}
				}
			}
		}
		
		return index;
	}
	
	/**
	 * Returns the cached limit from getEndLimitIndex(int, int), or the paragraph count if that has
	 * not run.
	 */
	public int getEndLimitIndex(){
		return (m_endParIndex == -1) ? noOfParagraphs() : m_endParIndex;
	}
	
	/**
	 * Considers only TD ancestors shared by both paragraphs that start before the high-density tag
	 * and whose end tag starts after the stored last node of that tag ends, i.e. a cell wrapping
	 * the whole high-density content. Paragraphs from the node after that cell onward are beyond
	 * the limit. Every result, including the default count, is cached in m_endParIndex.
	 */
	public int getEndLimitIndex( int thIndex , int tnIndex ){
		int index = noOfParagraphs();
		
		if( thIndex >= 0 && tnIndex > 0 ){
			TextHandle th = paragraphAt( thIndex );
			List<Node> thParentList = DomPathLenFeature.buildParentList( th );
			
			TextHandle tn = paragraphAt( tnIndex );
			List<Node> tnParentList = DomPathLenFeature.buildParentList( tn );
			
			Tag tdCandidate = null;
			Node hdNode = findHighDensityTextTag();
			Node lastChild = getLastChildOfHDTag();
			
			for(int i_th = -1, j = 0; j < tnParentList.size(); j++ ){
				// Each entry of the parent list is cast to Tag.
				Tag tag = (Tag)tnParentList.get( j );
				
				if( tag.getTagName().equalsIgnoreCase("TD") ){
					if( (i_th = thParentList.indexOf( tag )) >= 0 ){
					
						Tag etdTag = tag.getEndTag();
						if( lastChild != null && etdTag != null && 
							tag.getStartPosition() < hdNode.getStartPosition() &&
							etdTag.getStartPosition() > lastChild.getEndPosition() ){
							
							tdCandidate = tag;
							break;
						}
					}
				}
			}
			
			if( tdCandidate != null ){
				Node n = getNextSiblingOrAncestorNextSiblingIfNull( tdCandidate );
				if( n != null ){
					for(int i = 0; i < noOfParagraphs(); i++ ){
						TextHandle ph = paragraphAt(i);
						if( ph.getStart() >= n.getStartPosition() ){
							index = i;
							break;
						}
					}
				}
			}
			
		}
		
		m_endParIndex = index;
		return index;
	}
	
	/**
	 * Walks allTags positions from startIndex to endIndex - 1. Each run of consecutive text nodes
	 * is decoded, whitespace-collapsed and joined, then plotted with its length under first
	 * argument 0 and with -40 or 0 under first argument 1, depending on the extended literacy
	 * test. A start tag not followed by text adds zero points to both; j counts the points.
	 */
	public void plotFeature( int startIndex , int endIndex ){
		Node htmlNode;
		Tag htmlTag;
		Text htmlText;
		int j = -1;

		String sTemp, sContent = "";
		Node nextNode = null;

		for(int i = startIndex; i < endIndex; i++ ){
			htmlNode = elementAt(i);

			if( htmlNode instanceof Tag ){
				htmlTag = (Tag)htmlNode;
				if( htmlTag.isEndTag() == false ){
					nextNode = elementAt(i+1);
					if( nextNode instanceof Text == false ){
						j++;
						Plotter.addPoint(0, j, 0, true);
						Plotter.addPoint(1, j, 0, true);
						System.out.print( j + "/" + 0 + " (" + htmlTag.getTagName() + "), ");
					}
				}
			}else if( htmlNode instanceof Text ){
				htmlText = (Text)htmlNode;
				sTemp = htmlText.getText();
				sTemp = EncodeUtil.decodeHtml( sTemp );
				sTemp = StringUtils.replaceChars( sTemp, "\n\r\t", " ");
				// Collapses any run of two or more whitespace characters into one space.
				sTemp = sTemp.replaceAll("\\s(\\s)+"," ");
				sTemp = sTemp.trim(); 

				sContent += sTemp;
				
				nextNode = elementAt(i+1);
				if( nextNode instanceof Text == false ){
					j++;
					Plotter.addPoint(0, j, sContent.length(), true);
					System.out.print( j + "/" + sContent.length() + " => ");
					if( LiteracyFeature.literacyTest( sContent , getModel().getEndCharsSetExtended() ) )
						Plotter.addPoint(1, j, -40 , true);
					else
						Plotter.addPoint(1, j, 0 , true);

					System.out.println( sContent );
					sContent = "";
				}
			}
		}
		j++;
		Plotter.addPoint(0, j, 0 , true);
		Plotter.show( true );
		
		System.out.print( "\n" );
	}
	
	/**
	 * Integer division of the HTML character count, not a byte count; 2047 characters give 1.
	 */
	public int filesize(){
		return m_html.length() / 1024;
	}
	
	public int length(){
		return m_pageText.length();
	}
	
	public String text(){
		return m_pageText;
	}
	
	/**
	 * Markers are turned into line breaks: a newline marker becomes one CRLF and a block marker
	 * two, leaving a blank line between blocks. A null exclusion list means no tags are excluded.
	 */
	public String getTextContent( Node element , String excludeTheseTags ){
		
		String sRet = "";
		
		sRet = getInnerText( element, (excludeTheseTags == null) ? "" : excludeTheseTags );
		sRet = StringUtils.replace( sRet, NEWLINE_DECORATOR, "\r\n");		
		sRet = StringUtils.replace( sRet, BLOCK_DECORATOR, "\r\n\r\n");
		
		return sRet;
	}
	
	private String getInnerText( Node element , String excludeTheseTags ){
		Node child;
		Tag childTag = null;
		Text childText = null;
		TextHandle th = null;
		
		String sTemp = "";
		// The separator argument is a set of characters, so the list is split at both commas and
		// backslashes; "TABLE,UL" gives TABLE and UL.
		String[] excludeTags = StringUtils.split(excludeTheseTags, "\\,");
		
		if( element != null ){
			try{
				// A cached handle for this exact node is reused; otherwise the text is built and
				// then cached.
				if( allNodesInnerText != null )
					th = (TextHandle)allNodesInnerText.get(element);
				
				if( th == null ){
					StringBuffer textContent = new StringBuffer("");
					boolean excludeThisOne;
					int startOffset = 0 , endOffset = 0;

					NodeList nl = element.getChildren();
					if( nl != null ){

						boolean first = true;
						
						NodeIterator iterator = nl.elements();
						while(iterator.hasMoreNodes()){
	
							child = iterator.nextNode();
							sTemp = "";
							
							if( child instanceof Tag ){    
								childTag = (Tag)child;
								if( childTag.isEndTag() == false ){   
									String tagName = childTag.getTagName();
									
									excludeThisOne = false;
									for(int j = 0; j < excludeTags.length; j++ ){
										if( excludeTags[j].equalsIgnoreCase( tagName ) ){
											excludeThisOne = true;
											break;
										}
									}
									
									// Excluded tags contribute nothing, including all their
									// descendants.
									if( excludeThisOne == false )
										sTemp = getInnerText( child, excludeTheseTags );
								}
							} else if( child instanceof Text ){
								childText = (Text)child;
								sTemp = childText.getText();

								if( sTemp.startsWith("<?xml") ){
			                        sTemp = "";
								}else{
									sTemp = EncodeUtil.decodeHtml( sTemp );
									sTemp = StringUtils.replaceChars( sTemp, "\n\r\t", " ");
									sTemp = sTemp.replaceAll("\\s(\\s)+"," ");
									sTemp = sTemp.trim();
								}

								// Offsets come only from direct non-empty text children: the first
								// sets the start and the last sets the end from its HTML length;
								// when all text sits in nested tags both stay 0.
								if( sTemp.length() > 0 ){
									if( first ){
										startOffset = child.getStartPosition();
										first = false;
									}
									endOffset = child.getStartPosition() + child.toHtml( true ).length();
								}
							}

							if( sTemp.length() > 0 ){
								// A space is inserted between pieces only when neither side
								// already provides whitespace or a marker at the joint.
								if( StringUtils.isNotBlank( textContent.toString() ) ){
									if( StringUtils.left( sTemp , BLOCK_DECORATOR_LENGTH ).compareToIgnoreCase( BLOCK_DECORATOR ) != 0 &&
										StringUtils.left( sTemp , NEWLINE_DECORATOR_LENGTH ).compareToIgnoreCase( NEWLINE_DECORATOR ) != 0 &&
										Character.isWhitespace( textContent.charAt( textContent.length() - 1 ) ) == false &&
										StringUtils.right( textContent.toString() , BLOCK_DECORATOR_LENGTH ).compareTo( BLOCK_DECORATOR ) != 0  &&
										StringUtils.right( textContent.toString() , NEWLINE_DECORATOR_LENGTH ).compareTo( NEWLINE_DECORATOR ) != 0 )
										textContent.append(" ");
								}
							}
							textContent.append(sTemp);
						}
					}

					// BR gets a trailing newline marker; any other flow-breaking tag is wrapped in
					// block markers, so "<p>Hi</p>" yields "<BL>Hi<BL>".
					if( element instanceof Tag ){
						String tagName = ((Tag)element).getTagName();
						if( ((Tag)element).breaksFlow() ){
							if( tagName.compareToIgnoreCase("BR") == 0 ){
								textContent.append( NEWLINE_DECORATOR );
							}
							else{
								textContent.insert(0, BLOCK_DECORATOR);
								textContent.append( BLOCK_DECORATOR );
							}
						}
					}
					
					sTemp = textContent.toString().trim();
					// clear all consecutive block noise
					sTemp = sTemp.replaceAll( PATTERN_DECORATOR, BLOCK_DECORATOR );
					
					// The handle records the element's allTags index and the text offsets found
					// above.
					th = new TextHandle( sTemp , this );
					th.setIndex( indexOf(element) );
					th.setStart( startOffset );
					th.setEnd( endOffset );
					if( allNodesInnerText != null )
						allNodesInnerText.put(element, th);
				}
		   }catch(ParserException pe){
				pe.printStackTrace();
			}
		}

		// An empty string is returned for a null element.
		return th == null ? "" : th.getText();
	}
}
