/*
 * Groups the entities of one page with per-feature statistics computed over them. predict
 * recomputes those statistics and cached values, then scores every entity with the classifier,
 * marking it positive when the score is at least 0.
 */
package com.eldatra.naturallanguage.classifier;

import java.util.List;

public class Page {

    protected PageInfo m_pageInfo = null;
    protected List<Entity> m_entities = null;

    public Page(List entities) {
    	m_entities = entities;
    }
    
    public PageInfo getPageInfo() {
    	return m_pageInfo;
    }
    
    public List<Entity> getListOfEntities() {
    	return m_entities;
    }
    
    public void calculateFeatureFunctions(List<ClassifierFeature> features) {
        m_pageInfo = PageInfo.getPageInfo(m_entities, features);
    }
	
    public void predict(Classifier c, List<ClassifierFeature> features) {
        calculateFeatureFunctions(features);
        for (Entity e : m_entities) {
            double score = c.predict(m_pageInfo, features, e);
            e.setAutoLabel(score >= 0.0 ? Entity.POS_PAR : Entity.NEG_PAR);
            e.setScore(score);
        }
    }
	
	/**
	 * Recomputes each feature with f.get and only divides by the page maximum when that maximum is
	 * positive, without subtracting the minimum as makeSvmSample does.
	 */
	public static String featuresToString(PageInfo pageInfo, List<ClassifierFeature> featureSet, Entity e) {
		StringBuffer sb = new StringBuffer();
		int j = 0;
		for (ClassifierFeature f : featureSet) {
			sb.append(f.getName() + ":");
			double v = f.get(e);
			if (f.shouldNormalize()) {
				if (pageInfo.maxFeatureValues[j] > 0) v /= pageInfo.maxFeatureValues[j];
			}
			sb.append(v + " ");
			j++;
		}
		return sb.toString();
	}

    public static void main(String[] args) throws Exception {
    }
}
