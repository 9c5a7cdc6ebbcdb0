package com.eldatra.naturallanguage.newsextractor;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* Helper enums class
*/
public class NewsExtractorEnums
{
	
	/** 
	* Indicates that the title should be extracted
	*/
	public static final TitleEnum INCLUDE_TITLE = TitleEnum.INCLUDE_TITLE;
	
	/** 
	* Indicates that no title extraction is required
	*/	
	public static final TitleEnum EXCLUDE_TITLE = TitleEnum.EXCLUDE_TITLE;
	
	/** 
	* Indicates that the author information should be extracted
	*/	
	public static final AuthorEnum INCLUDE_AUTHOR = AuthorEnum.INCLUDE_AUTHOR;
	
	/** 
	* Indicates that no author extraction is required 
	*/
	public static final AuthorEnum EXCLUDE_AUTHOR = AuthorEnum.EXCLUDE_AUTHOR;
	
	/** 
	* Indicates that the date should be extracted
	*/	
	public static final DateEnum INCLUDE_DATE = DateEnum.INCLUDE_DATE;
	
	/** 
	* Indicates that the date should not be extracted 
	*/
	public static final DateEnum EXCLUDE_DATE = DateEnum.EXCLUDE_DATE;
	
	/** 
	* Indicates that the body should be extracted 
	*/
	public static final BodyEnum INCLUDE_BODY = BodyEnum.INCLUDE_BODY;
	
	/** 
	* Indicates that the body should not be extracted 
	*/
	public static final BodyEnum EXCLUDE_BODY = BodyEnum.EXCLUDE_BODY;
		
	/** 
	* Indicates that the rendered html should be included 
	*/
	public static final RenderedHtmlEnum INCLUDE_RENDEREDHTML = RenderedHtmlEnum.INCLUDE_RENDEREDHTML;
	
	/** 
	* Indicates that the rendered html should not be included 
	*/
	public static final RenderedHtmlEnum EXCLUDE_RENDEREDHTML = RenderedHtmlEnum.EXCLUDE_RENDEREDHTML;	
	
	/**
	* Define when title information should be extracted or not
	*/	
	public static final class TitleEnum extends org.apache.commons.lang.enums.Enum
	{
		/**
		 * Private, so the two constants below are the only instances. The commons-lang Enum base
		 * registers each one by its name when the class initializes, and the outer class
		 * re-exports them.
		 */
		private TitleEnum(String value){super(value);}
		
		/** 
		* Extract title
		*/		
		private static final TitleEnum INCLUDE_TITLE = new TitleEnum("IncludeTitle");
		
		/** 
		* Do not extract title
		*/		
		private static final TitleEnum EXCLUDE_TITLE = new TitleEnum("ExcludeTitle");
	
		/** 
		* Retrieve the Enum representation of the given string value
		*/		
		public static TitleEnum getEnum(String value)
		{
			// The lookup is by exact, case-sensitive name and returns null for an unknown value.
			// For example, "IncludeTitle" matches, while "includeTitle" gives null.
			return (TitleEnum)getEnum(TitleEnum.class, value);
		}

		/** 
		* Retrieve a map of Enums
		*/		
		public static Map getEnumMap()
		{
			// The map is keyed by enum name, e.g. "IncludeTitle" and "ExcludeTitle".
			return getEnumMap(TitleEnum.class);		
		}
		
		/**
		* Retrieve a list of Enums
		*/		
		public static List getEnumList()
		{
			// Entries follow declaration order, so INCLUDE_TITLE comes before EXCLUDE_TITLE.
			return getEnumList(TitleEnum.class);
		}
		
		/**
		* Return an iterator of the enum class
		*/
		public static Iterator iterator()
		{
			return iterator(TitleEnum.class);
		}
	}

	/**
	* Define when author information should be extracted or not
	*/	
	public static final class AuthorEnum extends org.apache.commons.lang.enums.Enum
	{
		/**
		 * Same pattern as TitleEnum. The registered names are "IncludeAuthor" and "ExcludeAuthor".
		 */
		private AuthorEnum(String value){super(value);}
		
		/** 
		* Include author information 
		*/
		private static final AuthorEnum INCLUDE_AUTHOR = new AuthorEnum("IncludeAuthor");
		
		/** 
		* Exclude author information
		*/
		private static final AuthorEnum EXCLUDE_AUTHOR = new AuthorEnum("ExcludeAuthor");
	
		/** 
		* Retrieve the Enum representation of the given string value
		*/		
		public static AuthorEnum getEnum(String value)
		{
			// Case-sensitive name lookup. Unknown names give null.
			return (AuthorEnum)getEnum(AuthorEnum.class, value);
		}

		/** 
		* Retrieve a map of Enums
		*/			
		public static Map getEnumMap()
		{
			return getEnumMap(AuthorEnum.class);		
		}
		
		/**
		* Retrieve a list of Enums
		*/		
		public static List getEnumList()
		{
			return getEnumList(AuthorEnum.class);
		}
		
		/**
		* Return an iterator of the enum class
		*/
		public static Iterator iterator()
		{
			return iterator(AuthorEnum.class);
		}
	}	

	/**
	* Define when date information should be extracted or not
	*/	
	public static final class DateEnum extends org.apache.commons.lang.enums.Enum
	{
		/**
		 * Same pattern as TitleEnum. The registered names are "IncludeDate" and "ExcludeDate".
		 */
		private DateEnum(String value){super(value);}
		
		/** 
		* Extract date 
		*/
		private static final DateEnum INCLUDE_DATE = new DateEnum("IncludeDate");
		
		/** 
		* Do not extract date
		*/
		private static final DateEnum EXCLUDE_DATE = new DateEnum("ExcludeDate");
	
		/** 
		* Retrieve the Enum representation of the given string value
		*/		
		public static DateEnum getEnum(String value)
		{
			// Case-sensitive name lookup. Unknown names give null.
			return (DateEnum)getEnum(DateEnum.class, value);
		}

		/** 
		* Retrieve a map of Enums
		*/		
		public static Map getEnumMap()
		{
			return getEnumMap(DateEnum.class);		
		}
		
		/**
		* Retrieve a list of Enums
		*/		
		public static List getEnumList()
		{
			return getEnumList(DateEnum.class);
		}
		
		/**
		* Return an iterator of the enum class
		*/
		public static Iterator iterator()
		{
			return iterator(DateEnum.class);
		}
	}

	/**
	* Define when body information should be extracted or not
	*/	
	public static final class BodyEnum extends org.apache.commons.lang.enums.Enum
	{
		/**
		 * Same pattern as TitleEnum. The registered names are "IncludeBody" and "ExcludeBody".
		 */
		private BodyEnum(String value){super(value);}
		
		/** 
		* Extract the body 
		*/
		private static final BodyEnum INCLUDE_BODY = new BodyEnum("IncludeBody");
		
		/** 
		* Do not extract the body 
		*/
		private static final BodyEnum EXCLUDE_BODY = new BodyEnum("ExcludeBody");
	
		/** 
		* Retrieve the Enum representation of the given string value
		*/		
		public static BodyEnum getEnum(String value)
		{
			// Case-sensitive name lookup. Unknown names give null.
			return (BodyEnum)getEnum(BodyEnum.class, value);
		}

		/** 
		* Retrieve a map of Enums
		*/		
		public static Map getEnumMap()
		{
			return getEnumMap(BodyEnum.class);		
		}
		
		/**
		* Retrieve a list of Enums
		*/		
		public static List getEnumList()
		{
			return getEnumList(BodyEnum.class);
		}
		
		/**
		* Return an iterator of the enum class
		*/
		public static Iterator iterator()
		{
			return iterator(BodyEnum.class);
		}
	}

	/**
	* Define when deliverable rendered Html information should be returned or not
	*/	
	public static final class RenderedHtmlEnum extends org.apache.commons.lang.enums.Enum
	{
		/**
		 * Same pattern as TitleEnum. The registered names are "IncludeRenderedHtml" and
		 * "ExcludeRenderedHtml", with the capital H and R required.
		 */
		private RenderedHtmlEnum(String value){super(value);}
		
		/** 
		* Include rendered Html 
		*/
		private static final RenderedHtmlEnum INCLUDE_RENDEREDHTML = new RenderedHtmlEnum("IncludeRenderedHtml");
		
		/** 
		* Do not include rendered Html
		*/
		private static final RenderedHtmlEnum EXCLUDE_RENDEREDHTML = new RenderedHtmlEnum("ExcludeRenderedHtml");
	
		/** 
		* Retrieve the Enum representation of the given string value
		*/		
		public static RenderedHtmlEnum getEnum(String value)
		{
			// Case-sensitive name lookup. Unknown names give null.
			return (RenderedHtmlEnum)getEnum(RenderedHtmlEnum.class, value);
		}

		/** 
		* Retrieve a map of Enums
		*/			
		public static Map getEnumMap()
		{
			return getEnumMap(RenderedHtmlEnum.class);		
		}
		
		/**
		* Retrieve a list of Enums
		*/		
		public static List getEnumList()
		{
			return getEnumList(RenderedHtmlEnum.class);
		}
		
		/**
		* Return an iterator of the enum class
		*/
		public static Iterator iterator()
		{
			return iterator(RenderedHtmlEnum.class);
		}
	}	
}
