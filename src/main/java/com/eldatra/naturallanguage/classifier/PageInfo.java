/*
 * Computes the per-feature maximum, minimum and mean over a page's entities in a single pass, and
 * stores each computed value on its entity for later sample building.
 */
package com.eldatra.naturallanguage.classifier;

import java.util.List;

class PageInfo {
    double[] maxFeatureValues;
    double[] minFeatureValues;
    double[] avgFeatureValues;

    static PageInfo getPageInfo(List<Entity> pars, List<ClassifierFeature> features) {
        PageInfo info = new PageInfo();
        info.maxFeatureValues = new double[features.size()];
        info.minFeatureValues = new double[features.size()];
        info.avgFeatureValues = new double[features.size()];

        // first seeds max and min from the first entity, so the zero starting values don't cap
        // negative data; values 2, 6 and 10 give max 10, min 2 and mean 6.
        boolean first = true;
        for (Entity th : pars) {
            th.initFeatureValues(features.size());
            int i = 0;
            for (ClassifierFeature f : features) {
                double v = f.get(th);
                th.setFeatureValue(i, v);
                if (first || info.maxFeatureValues[i] < v) info.maxFeatureValues[i] = v;
                if (first || info.minFeatureValues[i] > v) info.minFeatureValues[i] = v;
                info.avgFeatureValues[i] += v;
                i++;
            }
            first = false;
        }
        int parCount = pars.size();
        // An empty list leaves all three arrays at zero.
        if (parCount > 0) {
            for (int i = 0; i < info.avgFeatureValues.length; i++) {
                info.avgFeatureValues[i] /= parCount;
            }
        }
        return info;
    }
}
