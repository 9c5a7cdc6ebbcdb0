/*
 * Keeps, for each classifier type, a holder with a model resource name, training parameters, a
 * feature list and a classifier, where the feature list and the classifier are filled in on first
 * use. Subclasses fill the map in initNEClassifiers, which the constructor calls, and must go
 * through addNEClassifier because the map is private. getFeatures picks the subclass feature
 * builder that matches the type and caches its result. getClassifierInstance loads the model from
 * the classpath once and caches it. train builds the features and writes a new model to a file,
 * leaving the cached classifier as it was.
 */
package com.eldatra.naturallanguage.newsextractor;

import com.eldatra.naturallanguage.classifier.Classifier;
import com.eldatra.naturallanguage.classifier.ClassifierFeature;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Child classes supply the features, models and rules used to identify relevant text.
 */
public abstract class ClassifierFeatureList 
{

	protected LanguageModel m_lp = null;

	public enum Feature 
	{
		HD_TAG,
		LINK_TAG,
		LITERARCY,//TODO:rename
		CONTENT_TAG,
		UPPER_CASE,
		TITLE_CASE,
		VERBS,
		SEPARATORS,
		ON_BORDER,
		DASH_PATT,
		B_TAG,//Bold tag
		STRONG_TAG,
		BLOG_COMMENT,
		LECTURE_PATT
	};

	public enum RetLabel 
	{
		STOP,
		CONTINUE,
		RETAIN_CONTINUE,
		RETAIN_STOP
	};	

	public enum ClassifierType 
	{
		START,
		END,
		ALL,
		BLOG,
		B_START,
		B_END
	};

	/**
	 * Holds a classifier model name, its lazily created classifier, its features and training parameters.
	 */
	public static class NEClassifier 
	{

		/**
		 * c stays null until getClassifierInstance loads it, and f stays null until getFeatures
		 * builds it.
		 */
		Classifier c=null;
		List<ClassifierFeature> f=null;
		String model="";
		/**
		 * cval and gval are handed unchanged to Classifier.train.
		 */
		double cval;
		double gval;

		NEClassifier(String modelName, double cValue, double gValue) {
			model=modelName;
			cval=cValue;
			gval=gValue;
		}
	}

	/**
	 * One entry per type; calling addNEClassifier again for a type replaces the entry, so its
	 * cached classifier and features are dropped.
	 */
	private Map<ClassifierType,NEClassifier> m_classifiers = new HashMap<ClassifierType,NEClassifier>();

	/**
	 * initNEClassifiers runs inside the superclass constructor, before subclass field
	 * initializers, so an implementation cannot rely on its own fields being set yet.
	 */
	public ClassifierFeatureList() 
	{
		initNEClassifiers();
	}

	private NEClassifier getNEClassifier(ClassifierType ct) {
		NEClassifier nec = m_classifiers.get(ct);
		// The assert is checked only when assertions are enabled; otherwise null comes back, which
		// the two helpers below test for, while getClassifierInstance and saveClassifier
		// dereference it directly.
		assert(nec != null);
		return nec;
	}

	private List<ClassifierFeature> getClassifierFeatures(ClassifierType ct) 
	{
		NEClassifier nec = getNEClassifier(ct);
		List<ClassifierFeature> features = null;
		if (nec != null)
			features=nec.f;
		return features;
	}

	private void setClassifierFeatures(ClassifierType ct, List<ClassifierFeature> features) {
		NEClassifier nec = getNEClassifier(ct);
		if (nec != null)
			nec.f=features;
	}

	/**
	 * Returns the features for the given classifier type, building and caching them on first use.
	 */
	public List<ClassifierFeature> getFeatures(ClassifierType ct) {
		List<ClassifierFeature> features  = getClassifierFeatures(ct);
		// A builder that returns null, or a type with no registered entry, leaves nothing cached,
		// so the builder runs again on every call.
		if (features == null) 
		{
			switch (ct) 
			{
			case START:
				features = getFeaturesForStart();
				break;
			case END:
				features = getFeaturesForEnd();
				break;
			case ALL:
				features = getFeaturesForNewsContent();
				break;
			case BLOG:
				features = getFeaturesForBlogContent();
				break;
			case B_START:
				features = getFeaturesForBlogStart();
				break;
			case B_END:
				features = getFeaturesForBlogEnd();
				break;
			}
			setClassifierFeatures(ct,features);
		}
		return features;
	}

	public void addNEClassifier(ClassifierType ct, String modelName, double cval, double gval) {
		NEClassifier nec = new NEClassifier(modelName,cval,gval);
		m_classifiers.put(ct,nec);
	}

	/**
	 * Returns the classifier for the given type, loading its model from the classpath on first use.
	 */
	public Classifier getClassifierInstance(ClassifierType ct) {
		NEClassifier nec = getNEClassifier(ct);
		Classifier c = nec.c;
		if (c == null) {
			String modelFileName = nec.model;
			// The name is resolved relative to this class's package unless it starts with a slash;
			// a missing resource hands a null stream to loadClassifierFromStream.
			c = Classifier.loadClassifierFromStream(ClassifierFeatureList.class.getResourceAsStream(modelFileName));
			nec.c = c;
		}
		return c;
	}

	abstract protected void initNEClassifiers(); 


	public void train(ClassifierType ct, List<LabeledPage> labeled, String outputFileName) throws IOException
	{
		NEClassifier nec = getNEClassifier(ct);
		if (nec != null) 
		{
			// Builds the feature list if getFeatures(ct) has not run yet. The trained classifier
			// is only written to the file, not kept in nec.c.
			Classifier c = Classifier.train(labeled,getFeatures(ct),nec.cval,nec.gval);
			Classifier.saveClassifier(outputFileName,c);
		}
	}

	public void saveClassifier(String toFileName, String typeOfClassifier) throws IOException
	{
		// valueOf needs the exact constant name, so "START" works but "start" throws
		// IllegalArgumentException. nec.c is still null unless getClassifierInstance ran first,
		// since train never sets it.
		NEClassifier nec = getNEClassifier(ClassifierType.valueOf(typeOfClassifier));
		Classifier.saveClassifier(toFileName, nec.c);
	}

	/**
	 * getFeatures calls each builder only while the cached list for its type is null.
	 */
	abstract public List<ClassifierFeature> getFeaturesForNewsContent();
	abstract public List<ClassifierFeature> getFeaturesForStart();
	abstract public List<ClassifierFeature> getFeaturesForEnd();
	abstract public List<ClassifierFeature> getFeaturesForBlogContent();
	abstract public List<ClassifierFeature> getFeaturesForBlogStart();
	abstract public List<ClassifierFeature> getFeaturesForBlogEnd();

	abstract public int getContentFeatureIndex(Feature f);
	abstract public int getStartFeatureIndex(Feature f);
	abstract public int getEndFeatureIndex(Feature f);
	abstract public int getBlogFeatureIndex(Feature f);

	abstract public RetLabel includeParAtEndForNews(TextHandle th, boolean ignoreHDTag);

	abstract public RetLabel includeParAtStartForNews(TextHandle th, int offset);

	abstract public RetLabel includeParAtStartForNewsWithComments(TextHandle th);

	abstract public RetLabel recoverParAsLastResort(TextHandle th);

	abstract public RetLabel includeParAtEndForBlogs(TextHandle th);

	abstract public boolean getRidOfLastPar(TextHandle th, int wrd_t);
	abstract public boolean addOneExtraPar(TextHandle th, TextHandle nth);

}
