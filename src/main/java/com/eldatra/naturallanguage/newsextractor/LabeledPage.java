/*
 * Marks which paragraphs of a parsed page form the main text and stores the result as a first and
 * a last positive paragraph index, where -1 means not yet found. Labels come either from a
 * hand-labeled file read by loadLabeledData or from classifiers taken from the document model's
 * classifier list, which score each paragraph using m_pageInfo and feature functions inherited
 * from Page. The news, news-with-comments and blog prediction methods each find a start and then
 * search for an end after it. The matching pp methods then pass both indexes to the document so it
 * can widen the range. Each scoring step calls calculateFeatureFunctions for the classifier type
 * it is about to use, and some steps read START or END feature values saved by earlier ones, so
 * predictNewsStart must run before predictNewsEnd, and a predict method must run before its pp
 * counterpart.
 */
package com.eldatra.naturallanguage.newsextractor;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Files;
import com.eldatra.naturallanguage.classifier.Classifier;
import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Page;
import com.eldatra.naturallanguage.newsextractor.lang.BasicCFList;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.BorderSectionFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.LiteracyFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.PatternCountFeature;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LabeledPage extends Page { 

	/**
	 * Document whose paragraphs are labeled in place; both index fields refer to positions in its
	 * paragraph list.
	 */
	private PageDoc m_document;
	private int firstPositiveParagraphIndex;
	/**
	 * Index of the last main-text paragraph; ppBlog, ppNews and finalizeParsing pass it to the
	 * document as the end of the range.
	 */
	private int lastPositiveParagraphIndex;

	/**
	 * Page receives the document's paragraph list, and both indexes start at -1, meaning no start
	 * or end has been found.
	 */
	LabeledPage(PageDoc document) {
		super(document.getAllParagraphs());
		m_document = document;
		firstPositiveParagraphIndex = -1;
		lastPositiveParagraphIndex = -1;
	}
	
	public PageDoc getDocument(){ return m_document; }
	
	public int getFirstPositiveParagraphIndex() { return firstPositiveParagraphIndex; }
	public void setFirstPositiveParagraphIndex(int index) { firstPositiveParagraphIndex = index; }	
	public int getLastPositiveParagraphIndex() { return lastPositiveParagraphIndex; }
	public void setLastPositiveParagraphIndex(int index) { lastPositiveParagraphIndex = index; }		
	
	/**
	 * Applies manual labels from the tail of a labeled file for END training: only the records
	 * after the last '+' record, plus that record itself, are applied, and paragraphs are matched
	 * by start offset scanning from the end of the document. Each record is a label character, an
	 * offset up to the first space, then text, and records are ended by a line of seven asterisks;
	 * a record with no space after the label is skipped.
	 */
	private void loadDataForEnd(String[] lines) {
		String currentLine = "";
		int sIndex = 0;
		int eIndex = 0;

		// Warnings cover the paragraph of the last record applied (sIndex) through the document's
		// last paragraph; if nothing matched, sIndex stays 0 and the whole document is checked.
		eIndex = m_document.noOfParagraphs() - 1;
		
		// Walks the file backward, so only the trailing records, down to and including the last
		// '+' record, are applied. Each line is put before the record's lines read so far. At
		// j == 0 the first line is put in front and a separator is faked so the final record is
		// flushed.
		for(int j = lines.length - 1 ; j >= 0  ; j--) {
			String line = lines[j];
			if (j == 0) {
				// Example: the lines '+10 a', 'text', '*******', '-50 b' read backward give the
				// record '-50 b' at the separator, then 'text', then at j == 0 the record '+10 a
				// text' with offset 10, after which the '+' ends the walk.
				currentLine = line + (currentLine.length() > 0 ? " " : "") + currentLine;
				line = "*******";
			}
			if (line.compareTo("*******") == 0) {
				if (currentLine.length() == 0) continue;
				char label = currentLine.charAt(0);				
				int pos = currentLine.indexOf(" ");
				if (pos > 0) {
					// The offset sits between the label character and the first space, so '+120
					// text' gives 120; a non-numeric offset throws NumberFormatException.
					int start = Integer.parseInt(currentLine.substring(1, pos));
					for(int i = m_document.noOfParagraphs() - 1;i >= 0; i--) {
						TextHandle th = m_document.paragraphAt(i);
						if (th.getStart() == start) {
							th.setManualLabel(TextHandle.stringToLabel(label));
							sIndex = i;
							break;
						}						
					}
				}
				currentLine = "";	
				if (label == '+') break;
				
			} else {
				if (currentLine.length() > 0) currentLine = " " + currentLine;
				currentLine = line + currentLine;
			}
		}
		
		//warn about unmarked paragraphs between sIndex and eIndex
		for(int i = sIndex;i <= eIndex;i++) {
			TextHandle th = m_document.paragraphAt(i);
			if (! th.hasManualLabel()) {
				System.out.println("warning: paragraph " + i + " is not marked!");
			}			
		}
	}
		
	/**
	 * Applies manual labels reading the file forward; for START only records up to and including
	 * the first '+' record are applied, and for ALL every separated record is applied. Each
	 * record's lines are joined with single spaces, the first paragraph whose start offset matches
	 * gets the label, and eIndex keeps the index of the latest match.
	 */
	private void loadDataForAll(String[] lines, String typeOfClassifier) {
		String currentLine = "";
		boolean breakNow = false;
		int sIndex = 0;
		int eIndex = 0;

		for(String line : lines) {
			if (line.compareTo("*******") == 0) {
				if (currentLine.length() == 0) continue;
				char label = currentLine.charAt(0);
				// The type name is parsed again for every record; loadLabeledData has already
				// parsed it once, so it is a valid name here.
				if (ClassifierFeatureList.ClassifierType.valueOf(typeOfClassifier) ==
					ClassifierFeatureList.ClassifierType.START) {
					//until we get a positive example									
					if (label == '+') breakNow = true;
				}				
				int pos = currentLine.indexOf(" ");
				if (pos > 0) {
					int start = Integer.parseInt(currentLine.substring(1, pos));
					for(int i = 0;i < m_document.noOfParagraphs(); i++) {
						TextHandle th = m_document.paragraphAt(i);
						if (th.getStart() == start) {
							th.setManualLabel(TextHandle.stringToLabel(label));
							eIndex = i;
							break;
						}						
					}
				}
				currentLine = "";	
				if (breakNow) break;
				
			} else {
				if (currentLine.length() > 0) currentLine += " ";
				currentLine += line;
			}
		}
		// sIndex is never changed in this method, so the printed count is the index of the last
		// labeled paragraph, and the warning loop checks paragraphs 0 through that index.
		System.out.println("pars added: " + (eIndex - sIndex));						
		
		//warn about unmarked paragraphs between sIndex and eIndex
		for(int i = sIndex;i <= eIndex;i++) {
			TextHandle th = m_document.paragraphAt(i);
			if (! th.hasManualLabel()) {
				System.out.println("warning: paragraph " + i + " is not marked!");
			}			
		}
	}
	
	/**
	 * Applies manual labels for BLOG training: '-' records before the first '+' are ignored, then
	 * labels are applied until a '-' record matches a paragraph at least NEG_WINDOW paragraphs
	 * after the latest '+' match. Unlike the other loaders, every paragraph with a matching offset
	 * is labeled, because the inner scan does not stop at the first match.
	 */
	private void loadDataForBlog(String[] lines) {
		String currentLine = "";
		boolean foundFirstPositive = false;
		boolean breakNow = false;
		// sIndex starts from the stored first positive index and is replaced by the first '+'
		// match; the warning loop after reading checks sIndex through eIndex + NEG_WINDOW, clipped
		// to the document, and checks nothing while sIndex is negative.
		int sIndex = getFirstPositiveParagraphIndex();
		int eIndex = sIndex;
		int NEG_WINDOW = 4;	//no of negatives to include after the end
		
		for(String line : lines) {
			if (line.compareTo("*******") == 0) {
				if (currentLine.length() == 0) continue;
				char label = currentLine.charAt(0);
				if (label == '-' && ! foundFirstPositive) {
					currentLine = "";
					continue;
				}
				int pos = currentLine.indexOf(" ");
				if (pos > 0) {
					int start = Integer.parseInt(currentLine.substring(1, pos));
					for(int i = 0;i < m_document.noOfParagraphs(); i++) {
						TextHandle th = m_document.paragraphAt(i);
						if (th.getStart() == start) {
							th.setManualLabel(TextHandle.stringToLabel(label));
							if (label == '+') {
								eIndex = i;
								if (! foundFirstPositive) {
									sIndex = i;
									foundFirstPositive = true;
								}
							}
							else {										
								// Example: with the latest '+' at paragraph 10, a '-' at 13 is
								// applied and reading goes on, while a '-' at 14 gives 14 - 10 = 4
								// and ends reading after that record.
								if(i - eIndex >= NEG_WINDOW) {
									breakNow = true;
								}
							}							
						}						
					}
				}
				if (breakNow) break;
				currentLine = "";									
			} else {
				if (currentLine.length() > 0) currentLine += " ";
				currentLine += line;
			}
		}

		//warn about unmarked paragraphs between sIndex and the end of the negative window
		for(int i = sIndex;i >= 0 && i <= eIndex + NEG_WINDOW && i < m_document.noOfParagraphs();i++) {
			TextHandle th = m_document.paragraphAt(i);
			if (! th.hasManualLabel()) {
				System.out.println("warning: paragraph " + i + " is not marked!");
			}			
		}
	}
		
	   
	/**
	 * Reads the labeled file as UTF-8 and picks a loader by the classifier type name; START and
	 * ALL share the forward loader, which reads the name again to decide whether to stop at the
	 * first '+'. An unknown name makes valueOf throw IllegalArgumentException, and a read failure
	 * is rethrown unchecked as FetchRuntimeException.
	 */
	public void loadLabeledData(String filename, String typeOfClassifier) {
        try {
        	String content = Files.contentsAsString(filename, "UTF-8");
        	// Lines are split on CRLF only, so a file with bare LF endings arrives as a single
        	// line.
        	String[] lines = content.split("\r\n");
        	switch(ClassifierFeatureList.ClassifierType.valueOf(typeOfClassifier)) {
        		case START:
        		case ALL:
        			loadDataForAll(lines, typeOfClassifier);
        			break;
				case END:
        			loadDataForEnd(lines);
					break;
				case BLOG:					
					loadDataForBlog(lines);
					break;
		    }
        } catch (IOException e) {
           throw new FetchRuntimeException(e);
        }        
	}	    
	                
	/**
	 * Computes the feature functions, then scores every paragraph and labels those scoring at
	 * least zero as positive. The first positive index is recorded only when none is stored yet,
	 * so an index set by an earlier call is kept.
	 */
	@Override	
	public void predict(Classifier c, List<ClassifierFeature> features) {		
		
		calculateFeatureFunctions(features);
				
		for(int i = 0;i < m_document.noOfParagraphs(); i++) {			
			TextHandle th = m_document.paragraphAt(i);
			double score = c.predict(m_pageInfo, features, th);
		    th.setAutoLabel(score >= 0 ? TextHandle.POS_PAR : TextHandle.NEG_PAR);
		    th.setScore(score);
		    
		    if (firstPositiveParagraphIndex == -1 && score >= 0)
		    	setFirstPositiveParagraphIndex(i);		    
		}
				
	}
		
	/**
	 * Finds where a blog post starts and ends. With a known title, the start is the first
	 * paragraph after it that passes fixed text tests; without a title, the START classifier picks
	 * the first paragraph scoring above zero. The BLOG classifier then scores the paragraphs after
	 * the start, and the end is set just before the first one scoring below zero; every later
	 * paragraph is marked negative.
	 */
	public void predictBlog(int titleIndex) {

		if(titleIndex != -1){	//title known, find the first content paragraph after it
		
			for(int i = titleIndex + 1;i < m_document.noOfParagraphs(); i++) {			
				TextHandle th = m_document.paragraphAt(i);				
				if(th.getTagName().equalsIgnoreCase("A") == true) 	{	//discard these paragraphs
					continue;
				}
				boolean bIsLiterary = LiteracyFeature.literacyTest(th.getText(), getDocument().getModel().getEndCharsSetExtended());
				
				int blogPatternCount = PatternCountFeature.patCount(th.getText().toLowerCase(), m_document.getModel().getBlogContentPattern());
				
				// A paragraph qualifies when it passes the literacy test against the model's
				// extended end characters or has at least two blog content pattern matches, has
				// more than two words, and is not surrounded by B or STRONG tags, opening or
				// closing.
				if((bIsLiterary == true || blogPatternCount >= 2)	&&
				PatternCountFeature.wordCount(th.getText()) > 2	&& 
				th.isSurroundedBy("B") == false && 
				th.isSurroundedBy("STRONG") == false &&
				th.isSurroundedBy("/B") == false &&
				th.isSurroundedBy("/STRONG") == false){
					th.setAutoLabel(TextHandle.POS_PAR);
					// This overwrites any first index set before, unlike predict, which keeps an
					// existing one.
					setFirstPositiveParagraphIndex(i);
					break;
				}
				
			}
		}
		else{	//no title, use the START classifier to find the beginning
		
			boolean bFound = false;
			Classifier c = m_document.getModel().getCFList().getClassifierInstance(ClassifierFeatureList.ClassifierType.START);
			List<ClassifierFeature> features = m_document.getModel().getCFList().getFeatures(ClassifierFeatureList.ClassifierType.START);
			calculateFeatureFunctions(features);
			// START features are saved for every paragraph, including the ones after the start,
			// which are not scored.
			for(int i = 0;i < m_document.noOfParagraphs(); i++) {
				TextHandle th = m_document.paragraphAt(i);
				
				if(bFound == false){
					th.setScore(c.predict(m_pageInfo, features, th));
					th.setAutoLabel((th.getScore() >= 0.0) ? TextHandle.POS_PAR : TextHandle.NEG_PAR);
					// A score of exactly zero is labeled positive above but does not end the
					// search, because only a strictly positive score is taken as the start.
					if(th.getScore() > 0){
						th.setAutoLabel(TextHandle.POS_PAR);
						setFirstPositiveParagraphIndex(i);
						bFound = true;
					}	
				}
				
				//don't save blog features here...
				th.saveFeaturesValue(ClassifierFeatureList.ClassifierType.START);
			}
		}
		
		// When neither search found a start, the title index is used; with no title this leaves
		// -1, and the end search below then begins at paragraph 0.
		if(getFirstPositiveParagraphIndex() < 0){	//no start found, start with the identified title
			setFirstPositiveParagraphIndex(titleIndex);
		}
		
		//find blog ending: the first negative paragraph after the beginning of the content
		
		Classifier c = m_document.getModel().getCFList().getClassifierInstance(ClassifierFeatureList.ClassifierType.BLOG);
		List<ClassifierFeature> features = m_document.getModel().getCFList().getFeatures(ClassifierFeatureList.ClassifierType.BLOG);
		calculateFeatureFunctions(features);
		
		boolean bFound = false;
		// Example: with the start at 5 and scores of 0.4, 0.1 and -0.3 at paragraphs 6, 7 and 8,
		// the end becomes 7.
		for(int i = this.getFirstPositiveParagraphIndex() + 1;i < m_document.noOfParagraphs(); i++) {
			TextHandle th = m_document.paragraphAt(i);
				
			if(bFound == false){	
				th.setScore(c.predict(m_pageInfo, features, th));
				th.setAutoLabel((th.getScore() >= 0.0) ? TextHandle.POS_PAR : TextHandle.NEG_PAR);
				if(th.getScore() < 0.0){
					setLastPositiveParagraphIndex(i - 1);
					bFound = true;
				}
			}
			else{
				th.setAutoLabel(TextHandle.NEG_PAR);
			}
		}
		
		// If no paragraph after the start scores below zero, the end keeps its earlier value; when
		// that value is still negative, the range becomes the single start paragraph.
		if(getLastPositiveParagraphIndex() < 0){	//no positive label found, start with just a single positive paragraph
			setLastPositiveParagraphIndex(getFirstPositiveParagraphIndex());
		}
	}
	
	/**
	 * Asks the document to add trailing blog paragraphs from the last positive index up to the
	 * paragraph count, but only after a start has been found.
	 */
	public void ppBlog(int titleIndex) {
		if(this.getFirstPositiveParagraphIndex() >= 0)
			m_document.includeBlogParsAtEnd(this.getLastPositiveParagraphIndex(), m_document.noOfParagraphs());		
	}	
		
	/**
	 * Finds the article range on a page whose comments begin at the document's comment paragraph
	 * index. START scoring looks for a start between the title and the comments; when none lies
	 * before the comments, the document is asked to find another comments line and the search
	 * repeats. The END classifier then scans backward from the comments for the end, and the ALL
	 * classifier rescans the same stretch to confirm or move that end.
	 */
	public void predictNewsWithComments(int titleIndex) {

		//first predict the beginning
		//the problem here is to find the region before and after the comments...
		
		int commentsIndex = m_document.getCommentParagraphIndex();
		Classifier c = m_document.getModel().getCFList().getClassifierInstance(ClassifierFeatureList.ClassifierType.START);
		List<ClassifierFeature> features = m_document.getModel().getCFList().getFeatures(ClassifierFeatureList.ClassifierType.START);
		calculateFeatureFunctions(features);		
		
		// The loop ends once a start lies before the comments, or when the document reports no
		// comments line, which is a negative index.
		while (commentsIndex >= 0) {
			
			//stop at the first positive paragraph before the comments
			for(int i = titleIndex + 1;i < commentsIndex; i++) {			
				TextHandle th = m_document.paragraphAt(i);
				if(th.exclude()) {
					continue;
				}

				// Paragraphs that already carry START features, such as those scored on an earlier
				// pass of this loop, reuse their stored label instead of being scored again; a
				// positive one ends the scan without changing the stored start.
				if (th.hasStartFeatures()) {
					if (! th.isPositive()) continue;
				} else {
					double score = c.predict(m_pageInfo, features, th);
				    th.setAutoLabel(score >= 0 ? TextHandle.POS_PAR : TextHandle.NEG_PAR);
				    th.setScore(score);												  
					// Saving the START features here lets the next pass of the while loop take the
					// stored-label branch for this paragraph.
					th.saveFeaturesValue(ClassifierFeatureList.ClassifierType.START);

					if(!(score >= 0)) continue;

					// With no title known, the paragraph just before the start acts as the title
					// for the end searches below.
					if (titleIndex == -1) titleIndex = i - 1;
				    setFirstPositiveParagraphIndex(i);
				}
				break;
			}
			
			// Searches for a comments line again, from the start index when it is above zero and
			// otherwise from the current comments index.
			if ((this.getFirstPositiveParagraphIndex() < 0) || (commentsIndex <= this.getFirstPositiveParagraphIndex())) {				
				if (this.getFirstPositiveParagraphIndex() > 0)
					m_document.findCommentsLine(this.getFirstPositiveParagraphIndex(), -1);
				else {
					m_document.findCommentsLine(commentsIndex, -1);
				}
				commentsIndex = m_document.getCommentParagraphIndex();
				continue;
			}
			
			break;
		}

		//look for the end
						
		c = m_document.getModel().getCFList().getClassifierInstance(ClassifierFeatureList.ClassifierType.END);
		features = m_document.getModel().getCFList().getFeatures(ClassifierFeatureList.ClassifierType.END);
		calculateFeatureFunctions(features);
		boolean foundEnd = false;
	
		//take a first approximate look at the end
		int first_index = this.getFirstPositiveParagraphIndex();
		// Without a start, both end scans stop above the title index instead, so neither looks at
		// the title or any paragraph before it.
		if (first_index < 0) first_index = titleIndex;
		
		// A commentsIndex of -1 makes this loop and the ALL loop below run no steps.
		for(int i = commentsIndex - 1;i > first_index; i--) {
			TextHandle th = m_document.paragraphAt(i);
			if(th.exclude()) continue;
			double score = c.predict(m_pageInfo, features, th);
			th.setScore(score);
			th.saveFeaturesValue(ClassifierFeatureList.ClassifierType.END);
			
			//this is usually a bottom paragraph 
			if(PatternCountFeature.patCount(th.getText(), m_document.getModel().getBlogCommentPattern()) > 2){
				// Paragraphs with more than two blog comment pattern matches are forced negative
				// and skipped before their score can make them the end.
				th.setAutoLabel(TextHandle.NEG_PAR);
				continue;
			}

			th.setAutoLabel(score >= 0 ? TextHandle.POS_PAR : TextHandle.NEG_PAR);
			if(score > 0){ //the first positive label is what counts
				foundEnd = true;
				this.setLastPositiveParagraphIndex(i);
				break;
			}
			
		}		
		
		c = m_document.getModel().getCFList().getClassifierInstance(ClassifierFeatureList.ClassifierType.ALL);
		features = m_document.getModel().getCFList().getFeatures(ClassifierFeatureList.ClassifierType.ALL);
		calculateFeatureFunctions(features);
		
		// last_index and end_index both begin at the END classifier's result, or at -1 when it
		// found none.
		int last_index = getLastPositiveParagraphIndex();
		int end_index = last_index;
		
		// Holds a positive paragraph that was set aside because it has space below it; since the
		// scan runs backward, it ends as the lowest such index.
		int iPossibleCandidate = -1;
		for(int i = commentsIndex - 1;i > first_index; i--) {
			TextHandle th = m_document.paragraphAt(i);				
			if(th.exclude()) continue;			
			if (PatternCountFeature.patCount(th.getText(), m_document.getModel().getBlogCommentPattern()) > 2) {
				th.setAutoLabel(TextHandle.NEG_PAR);
				continue;
			}
			double score = c.predict(m_pageInfo, features, th);
			
			if(score > 0){
				if (! foundEnd) {
					//discard link box
					if (BorderSectionFeature.hasSpaceBelow(th, -1, 2)) {
						// The continue skips the relabeling at the end of the loop, so this
						// paragraph stays negative.
						th.setAutoLabel(TextHandle.NEG_PAR);
						iPossibleCandidate = i;
						continue;
					}
					foundEnd = true;
					this.setLastPositiveParagraphIndex(i);
				}
				else{
					//the last one should be mostly kept
					last_index = i;				
					// Once an end exists, each further positive moves last_index down, but the end
					// itself moves only to positives above end_index, and only when END found an
					// end above 0. Example: with END's end at 20 and ALL positives at 23 and 22,
					// the end becomes 23 and then 22, while a positive at 15 only sets last_index.
					if(i > end_index && end_index > 0){
						this.setLastPositiveParagraphIndex(i);
					}
				}
			}
			th.setScore(score);
			th.setAutoLabel(score >= 0 ? TextHandle.POS_PAR : TextHandle.NEG_PAR);				
		}	
		
		// The set-aside candidate becomes the end only when no other positive was accepted and its
		// index is above zero.
		if (! foundEnd && iPossibleCandidate > 0) {
			m_document.paragraphAt(iPossibleCandidate).setAutoLabel(TextHandle.POS_PAR);
			this.setLastPositiveParagraphIndex(iPossibleCandidate);
			last_index = iPossibleCandidate;
		}

		// Pulls the start back to last_index when last_index lies before it.
		if (last_index >= 0 && this.getFirstPositiveParagraphIndex() >= 0 && last_index < this.getFirstPositiveParagraphIndex()) {
			this.setFirstPositiveParagraphIndex(last_index);
		}
		
		// last_index stays -1 when END found no end and no ALL positive came after an accepted
		// end; the end is then set to the start.
		if(last_index == -1 && getFirstPositiveParagraphIndex() >= 0){
			this.setLastPositiveParagraphIndex(getFirstPositiveParagraphIndex());
		}
	}
	
	/**
	 * The end search scans down to the start index, so the start must be found first.
	 */
	public void predictNews(int titleIndex) {

		predictNewsStart(titleIndex);
		predictNewsEnd(titleIndex);
	}

	/**
	 * Does nothing when a start is already stored. Otherwise the START classifier scans from the
	 * paragraph after the title, and the first non-excluded paragraph that scores at least zero,
	 * has more than MIN_WORDS words and does not contain the model's click-here phrase becomes the
	 * start. If none qualifies, a second scan takes the first non-excluded paragraph whose saved
	 * LITERARCY feature is 1.0 and whose VERBS feature is above zero.
	 */
	public void predictNewsStart(int titleIndex) {

		final int MIN_WORDS = 3;
		
		boolean bFound = false;				
		Classifier c = null;
		List<ClassifierFeature> features = null;
		
		if(this.getFirstPositiveParagraphIndex() != -1){
			return;	//it's already marked...
		}
		
		c = m_document.getModel().getCFList().getClassifierInstance(ClassifierFeatureList.ClassifierType.START);
		features = m_document.getModel().getCFList().getFeatures(ClassifierFeatureList.ClassifierType.START);
		calculateFeatureFunctions(features);
		
		//try to get the most probable paragraphs

		for(int i = titleIndex + 1;i < m_document.noOfParagraphs(); i++) {
			TextHandle th = m_document.paragraphAt(i);
			if(th.exclude() == false) {				
				double score = c.predict(m_pageInfo, features, th);
				
			    th.setAutoLabel(score >= 0.0 ? TextHandle.POS_PAR : TextHandle.NEG_PAR);
				th.setScore(score);
				
				if (score >= 0 && 
					PatternCountFeature.wordCount(th.getText()) > MIN_WORDS &&
					StringUtils.containsIgnoreCase(th.getText().toLowerCase(), 
					m_document.getModel().getClickHerePhrase()) == false) {
					setFirstPositiveParagraphIndex(i);
					bFound = true;
					break;
				}
				// Paragraphs that scored at least zero but failed the word or phrase test are
				// relabeled negative here.
				th.setAutoLabel(TextHandle.NEG_PAR);
			}
			else{	//don't even try for them...
				th.setAutoLabel(TextHandle.NEG_PAR);
			}
			
			// Features are saved for each paragraph passed over but not for the chosen start,
			// because the break skips this line; the fallback scan reads these saved values, which
			// exist for every paragraph since it runs only after the first scan reaches the end.
			th.saveFeaturesValue(ClassifierFeatureList.ClassifierType.START);
		}				
		
		if (bFound) return;	//the classifier did well
		
		//explore for the best candidates of the title region, first continue
		//search with fixed strategies 
		ClassifierFeatureList cfl = m_document.getModel().getCFList();
		
		for(int i = titleIndex + 1;i < m_document.noOfParagraphs(); i++) {
			TextHandle th = m_document.paragraphAt(i);
			if (th.exclude()) continue;
			if ((th.getStartFeatureValue(cfl.getStartFeatureIndex(ClassifierFeatureList.Feature.LITERARCY)) == 1.0) &&
			    (th.getStartFeatureValue(cfl.getStartFeatureIndex(ClassifierFeatureList.Feature.VERBS)) > 0.0)) {
				
				th.setAutoLabel(TextHandle.POS_PAR);
				setFirstPositiveParagraphIndex(i);
				return;
			}			
		}
	}	
	/**
	 * Scans backward from an end limit toward the start with the END classifier and accepts the
	 * first paragraph scoring at least zero that lies close to another such paragraph below it, so
	 * a lone positive separated by a wide gap is rejected. If none is accepted, the highest
	 * paragraph scoring at least zero, or else the start, becomes the end, and the ALL classifier
	 * then relabels the paragraphs strictly between start and end.
	 */
	public void predictNewsEnd(int titleIndex) {				

		double FPE_THRESHOLD = 0.2;	//if there more than 20% false positives then take the last chance...
		
		boolean bFound = false;
		Classifier c = m_document.getModel().getCFList().getClassifierInstance(ClassifierFeatureList.ClassifierType.END);
		List<ClassifierFeature> features = m_document.getModel().getCFList().getFeatures(ClassifierFeatureList.ClassifierType.END);
		calculateFeatureFunctions(features);
		
		int first_candidate = getFirstPositiveParagraphIndex();
		// The limit is the paragraph count, or for a BasicCFList the document's end limit index
		// computed from the title and the start.
		int end_index = m_document.noOfParagraphs();

		if (m_document.getModel().getCFList() instanceof BasicCFList) {
			//for BasicCFList go back to a previous point and start from there			
			end_index = m_document.getEndLimitIndex(titleIndex, first_candidate);
		}
				
		for(int i = end_index - 1;i > getFirstPositiveParagraphIndex(); i--) {
			TextHandle th = m_document.paragraphAt(i);
			if(bFound == false){				
				if(th.exclude() == false) {
					double score = c.predict(m_pageInfo, features, th);
					th.setAutoLabel(score >= 0.0 ? TextHandle.POS_PAR : TextHandle.NEG_PAR);
					th.setScore(score);

					if(score >= 0){

						// Since the scan runs downward, first_candidate takes the first and
						// highest non-negative index met, and later ones are lower.
						if (i > first_candidate) first_candidate = i;
						int k = i;
						// k walks down to the nearest lower paragraph scoring at least zero,
						// without skipping excluded paragraphs or changing labels; if there is
						// none, k stops at the start index.
						while(--k > getFirstPositiveParagraphIndex()){	//go back and see how far you are from the previous positive
							TextHandle tk = m_document.paragraphAt(k);
							score = c.predict(m_pageInfo, features, tk);
							if(score >= 0) break;							
						}
						
						// Accepts when the gap is under 20% of the distance to the start. Example:
						// start 10 and i = 30 allow a gap below 4, so a positive at 27 (gap 3)
						// accepts 30, while one at 25 (gap 5) rejects it and the scan goes on.
						if(i - k < (i - getFirstPositiveParagraphIndex()) * FPE_THRESHOLD){
							this.setLastPositiveParagraphIndex(i);
							bFound = true;
						}
						else{
							th.setAutoLabel(TextHandle.NEG_PAR);
						}
					}

				}
				else{	//don't even wast time for excluded paragraphs...
					th.setAutoLabel(TextHandle.NEG_PAR);
				}
			}
			// END features are saved for every paragraph visited, including those after the end is
			// found.
			th.saveFeaturesValue(ClassifierFeatureList.ClassifierType.END);
		}
		
		// When no paragraph scored at least zero, first_candidate is still the start, so the start
		// paragraph is marked positive and becomes the end.
		if(bFound == false && first_candidate >= 0){

			TextHandle th = m_document.paragraphAt(first_candidate);
			th.setAutoLabel(TextHandle.POS_PAR);
			this.setLastPositiveParagraphIndex(first_candidate);
			
		}
		
		//post-processing: discard some false positives
		
		c = m_document.getModel().getCFList().getClassifierInstance(ClassifierFeatureList.ClassifierType.ALL);
		features = m_document.getModel().getCFList().getFeatures(ClassifierFeatureList.ClassifierType.ALL);
		calculateFeatureFunctions(features);
		
		// Paragraphs strictly between start and end get an ALL score and label; the start and end
		// paragraphs keep theirs.
		for(int i = this.getFirstPositiveParagraphIndex() + 1;i < this.getLastPositiveParagraphIndex(); i++) {
			TextHandle th = m_document.paragraphAt(i);
				
			if(th.exclude() == false) {	
				double score = c.predict(m_pageInfo, features, th);
				th.setScore(score);
				th.setAutoLabel(score >= 0.0 ? TextHandle.POS_PAR : TextHandle.NEG_PAR);
			}
		}
		
	}
	
	/**
	 * Scans forward from the paragraph after the start with the ALL classifier, scoring and
	 * labeling each non-excluded paragraph, and stops at the first one with space below it or
	 * whose LINK_TAG content feature is 1.0, making it the end whatever its score. If no scanned
	 * paragraph scored at least zero, the end is reset to the start; if some did but no stop was
	 * met, the stored end is left as it was.
	 */
	public void predictNewsEndForBasic(int titleIndex) {		
		
		//use ALL classifier to identify the end of the story
		
		boolean bFound = false;
		Classifier c = m_document.getModel().getCFList().getClassifierInstance(ClassifierFeatureList.ClassifierType.ALL);
		List<ClassifierFeature> features = m_document.getModel().getCFList().getFeatures(ClassifierFeatureList.ClassifierType.ALL);
		calculateFeatureFunctions(features);
		
		for(int i = getFirstPositiveParagraphIndex() + 1;i < m_document.noOfParagraphs(); i++) {
			TextHandle th = m_document.paragraphAt(i);
			if(th.exclude()) continue;
			
			double score = c.predict(m_pageInfo, features, th);
			th.setScore(score);
			th.setAutoLabel(score >= 0.0 ? TextHandle.POS_PAR : TextHandle.NEG_PAR);
			if(score >= 0) bFound = true;	//found only for now...
							
			if (BorderSectionFeature.hasSpaceBelow(th, 1, 2) ||
				th.getFeatureValue(m_document.getModel().getCFList().getContentFeatureIndex(ClassifierFeatureList.Feature.LINK_TAG)) == 1.0) {  
				setLastPositiveParagraphIndex(i);
				break;
			}
		}
		if(bFound == false){
			setLastPositiveParagraphIndex(getFirstPositiveParagraphIndex());
		}
	}

	
	/**
	 * When no start is stored, the document is asked to recover missing paragraphs; once a start
	 * exists, the document widens the range at the start toward the title and at the end up to its
	 * end limit index.
	 */
	public void ppNews(int titleIndex) {		

		if(this.getFirstPositiveParagraphIndex() == -1){
			m_document.recoverMissingPars();
		}
		
		
		if(this.getFirstPositiveParagraphIndex() >= 0) {
			m_document.includeNewsParsAtStart(this.getFirstPositiveParagraphIndex(), titleIndex);
			m_document.includeNewsParsAtEnd(this.getLastPositiveParagraphIndex(), m_document.getEndLimitIndex());
		}		
	}	
	
	/**
	 * Tries to add one paragraph after the end; when the document refuses, it is asked instead to
	 * drop the last paragraph, with 4 as the second argument.
	 */
	public void finalizeParsing() {

		//try to include one extra paragraph after the end...
		
		if (! m_document.addOneExtraPar(this.getLastPositiveParagraphIndex())) {
			//remove the last one
			m_document.getRidOfLastPar(this.getLastPositiveParagraphIndex(), 4);
		}		
		
	}

	/**
	 * With both indexes set, the range is widened at the start toward the title and at the end up
	 * to the comments paragraph. Otherwise it falls back to plain news prediction;
	 * predictNewsStart returns at once if a start was already stored, so in that case only the end
	 * is searched again, with the end limit taken from getEndLimitIndex rather than from the
	 * comments.
	 */
	public void ppNewsWithComments(int titleIndex) {		
				
		if(this.getFirstPositiveParagraphIndex() != -1 && this.getLastPositiveParagraphIndex() != -1){
			m_document.includeNewsWithCommentsParsAtStart(this.getFirstPositiveParagraphIndex(), titleIndex);
			m_document.includeNewsParsAtEnd(this.getLastPositiveParagraphIndex(), m_document.getCommentParagraphIndex());
		}
		else{
			//fall back to plain news prediction
			predictNews(titleIndex);
			ppNews(titleIndex);
			
		}		
	}

	public static void main(String[] args) throws Exception {
			
	}
}
