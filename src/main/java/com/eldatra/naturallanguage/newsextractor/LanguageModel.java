package com.eldatra.naturallanguage.newsextractor;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.newsextractor.lang.ChineseModel;
import com.eldatra.naturallanguage.newsextractor.lang.DanishModel;
import com.eldatra.naturallanguage.newsextractor.lang.EnglishModel;
import com.eldatra.naturallanguage.newsextractor.lang.EsperantoModel;
import com.eldatra.naturallanguage.newsextractor.lang.FrenchModel;
import com.eldatra.naturallanguage.newsextractor.lang.GermanModel;
import com.eldatra.naturallanguage.newsextractor.lang.ItalianModel;
import com.eldatra.naturallanguage.newsextractor.lang.SpanishModel;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.PatternCountFeature;

import java.util.Map;

import org.apache.commons.collections.map.ReferenceMap;
import org.apache.commons.lang.StringUtils;

/**
 * Base class of all language Feed Models.
 * <p>
 * The classes extending this class define language specific patterns which are used in the text extraction.
 
 */
public abstract class LanguageModel implements LanguagePatterns
{
	
	// The minimum length of a paragraph surrounded by
	// P or BR tags that NewsExtractor considers to be a valid headline/title
	private int m_minParLen = 100;
	
	// Method for searching the best headline :
	// true : search direction is starting to end
	// false: search direction is ending to start
	private boolean m_searchAttrMethod = true;	
	
	
	/**
	* The language of the text that are processed by the language feed model.
	*/
	private Language m_language;
	
	/**
	 * ClassifierFeatureList contains a collection of all the features that
		are used by the svm model
	 *
	 */
	private ClassifierFeatureList m_cfl;
	
	
	// hard keys, soft values: cached models may be reclaimed under memory pressure
	private static Map s_langModels = new ReferenceMap(ReferenceMap.HARD, ReferenceMap.SOFT, false);
	
	/**
	 * Returns one cached model per language and builds it on first request. A null language gives
	 * null. Cached values are soft references, so a model reclaimed under memory pressure is
	 * rebuilt on the next call, and callers should not rely on getting the same instance twice.
	 */
	public static LanguageModel getModel(Language lang)
	{
		LanguageModel model = null;
		
		if (lang != null)
		{
			model = (LanguageModel)s_langModels.get(lang);
			
			if (model == null)
			{
				switch(lang)
				{
					// Chinese and Japanese share the ChineseModel class, but each language gets
					// its own cache entry and instance.
					case CHINESE:
					case JAPANESE:
						 model = new ChineseModel(lang);
						 break;
					case DANISH:
						 model = new DanishModel(lang);
						 break;
					case ENGLISH_UK:
					case ENGLISH_US:
						 model = new EnglishModel(lang);
						 break;
					case FRENCH:
						 model = new FrenchModel(lang);
						 break;
					case GERMAN:
						 model = new GermanModel(lang);
						 break;
					case ITALIAN:
						 model = new ItalianModel(lang);
						 break;
					case SPANISH:
						 model = new SpanishModel(lang);
						 break;	
					// Any language not listed, including ones added later to Language, falls back
					// to EsperantoModel unless a case is added here.
					default:
						 model = new EsperantoModel(lang);							
				}
				
				// Stored under the requested language, so ENGLISH_UK and ENGLISH_US keep separate
				// EnglishModel instances.
				s_langModels.put(lang, model);
			}
			
		}
		
		return model;
		
	}
	
	/*
	* get the language of the model
	* @return the language of the model
	* @see #setLanguage(Language)
	*/
	public Language getLanguage()
	{
		return m_language;
	}
	
	/*
	* set the language of the model
	* @param lang the language of the model
	* @see #getLanguage()
	*/
	public void setLanguage(Language lang)
	{
		m_language = lang;
	}
	
	
	/*
	* get the search method
	* @return the search method
	* @see #setSearchAttrMethod(boolean)
	*/
	public boolean getSearchAttrMethod()
	{
		return m_searchAttrMethod;
	}

	/*
	* set the search method
	* @param bWhichEnd search method 
	* @see #getSearchAttrMethod()
	*/	
	public void setSearchAttrMethod(boolean bWhichEnd)
	{
		m_searchAttrMethod = bWhichEnd;
	}	
	
	/*
	* get the classifier feature list
	* @return the classifier feature list
	* @see #setCFList(ClassifierFeatureList)
	*/
	public ClassifierFeatureList getCFList()
	{
		return m_cfl;
	}
	
	/*
	* set the classifier feature list
	* @param cfl the svm feature list
	* @see #getCFList()
	*/
	public void setCFList(ClassifierFeatureList cfl)
	{
		m_cfl = cfl;
	}
	
	/**
	 * Returns the Minimum length of a paragraph surrounded by P or BR tags that is considered to be 
	 * a valid headline/title
	 * 
	 * @return  the Minimum length of a title
	 */
	public int getMinParLen()
	{
		return m_minParLen;
	}

	/**
	 * Sets the Minimum length of a paragraph surrounded by P or BR tags that is considered to be 
	 * a valid headline/title
	 * 
	 * @param len  the Minimum length of a title
	 */
	public void setMinParLen(int len)
	{
		m_minParLen = len;	
	}	 
		
	/**
	 * Determines if a paragraph is invalid
	 * @param text the paragraph to check
	 * @return true if the paragraph is invalid otherwise false
	 */
	public boolean isParagraphInvalid(String text)
	{
		final int MIN_CHAR_LEN = 2;
		// This constant serves both as the minimum verb-match count and as the symbol-count
		// threshold in the checks below.
		final int MIN_NO_OF_VERBS = 2;
		
		// empty from start
		if (NewsExtractor.isBlank(text))
			return true;
			
		// one character is not enough
		if (text.length() < MIN_CHAR_LEN)
			return true;
			
		// The verb count is taken first because the symbol checks below reject code-like text only
		// when it has fewer than two verb matches.
		int no = PatternCountFeature.patCount(text, getVerbPattern());
		
		// check if document.write() JavaScript method used
		if(StringUtils.containsIgnoreCase(text, "document.write"))
			return true;
			
		// Two or more braces reject the paragraph whatever its verb count.
		if(StringUtils.countMatches(text, "{") >= MIN_NO_OF_VERBS)
			return true;
			
		if(StringUtils.countMatches(text, "+") >= MIN_NO_OF_VERBS && no < MIN_NO_OF_VERBS)
			return true;

		if(StringUtils.countMatches(text, "=") >= MIN_NO_OF_VERBS && no < MIN_NO_OF_VERBS) 
			return true;			

		// The semicolon threshold is doubled to four. For example, "a; b; c; d" has three
		// semicolons and passes, while a fourth semicolon with fewer than two verbs rejects it.
		if(StringUtils.countMatches(text, ";") >= 2 * MIN_NO_OF_VERBS && no < MIN_NO_OF_VERBS) 
			return true;
			
		return false;
	}
	
	/**
	 * Determines if a html tag class attribute is invalid
	 * @param att the tag class attribute
	 * @return true if the html tag class attribute is invalid otherwise false
	 */	
	public boolean invalidTagClassAttribute(String att)
	{
		// A single match of the photo class pattern is enough to mark the attribute invalid.
		return PatternCountFeature.patCount(att, getPhotoTagClassPattern()) > 0;
	}
}
