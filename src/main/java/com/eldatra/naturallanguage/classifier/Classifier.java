/*
 * Wraps a libsvm model that labels entities from per-page feature values. train turns the manually
 * labelled entities of pages into an svm_problem through makeProblem and makeSvmSample, then fits
 * a C-SVC with an RBF kernel; predict builds the same normalized sample for a single entity.
 * Models are stored as gzip-compressed Java serialization, which Binding frames as a
 * length-prefixed byte run for loadClassifier and saveClassifier. Both training and prediction
 * read the page's PageInfo and each entity's cached feature values, so
 * Page.calculateFeatureFunctions must run first.
 */
package com.eldatra.naturallanguage.classifier;

import com.eldatra.common.util.javax.Bytes;
import com.eldatra.common.util.javax.Files;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.List;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_problem;

public class Classifier {

	private svm_model m_model;
	
	public Classifier(svm_model model) {
		m_model = model;		
	}
	
	/**
	 * Expects bytes produced by toBytes; malformed data or disallowed classes surface as an Error.
	 */
	public Classifier(byte[] model) {
		m_model = decode_svm(model);
	}
	
	public byte[] toBytes() {
		return encode_svm(m_model);
	}
	
	private static svm_model decode_svm(byte[] bytes) {
		svm_model model = null;
		try {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(Bytes.decompressGzip(bytes));
			// resolveClass is overridden so that only classes accepted by isModelClass are
			// resolved during the read; any other class aborts it with InvalidClassException.
			ObjectInputStream in = new ObjectInputStream(byteStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isModelClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in model data");
					}
					return super.resolveClass(desc);
				}
			};
			model = (svm_model)in.readObject();
			in.close();
		}
		catch(Exception ex) {
			throw new Error(ex);
		}
		return model;
	}
	
	/**
	 * Accepts the three libsvm model class names and arrays of them at any depth, plus any
	 * primitive array. For example, "[D" has the element "D" of length 1, "[[Llibsvm.svm_node;"
	 * strips to libsvm.svm_node, and a plain name is compared as it stands.
	 */
	private static boolean isModelClass(String name) {
		int dims = 0;
		while (dims < name.length() && name.charAt(dims) == '[') dims++;
		String element = name.substring(dims);
		if (dims > 0) {
			if (element.length() == 1) return true;
			if (element.startsWith("L") && element.endsWith(";")) {
				element = element.substring(1, element.length() - 1);
			}
		}
		return element.equals("libsvm.svm_model")
			|| element.equals("libsvm.svm_parameter")
			|| element.equals("libsvm.svm_node");
	}
	
	private static byte[] encode_svm(svm_model model) {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteStream);
			out.writeObject(model);
			// Closing before toByteArray flushes the object stream's buffered data into
			// byteStream.
			out.close();
			return Bytes.compressGzip(byteStream.toByteArray());
		}
		catch(IOException ex) {
			throw new Error(ex);
		}
	}

	/**
	 * Values come from the entity's cached featureValues rather than from f.get, and indices start
	 * at 1, as libsvm expects. A normalized feature maps min..max onto 0..1, so min 2, max 10 and
	 * value 6 give 0.5. When max equals min, the value is divided by max, so a constant 4 becomes
	 * 1. When max is not positive, the raw value is kept.
	 */
	static svm_node[] makeSvmSample(PageInfo pageInfo, List<ClassifierFeature> featureSet, Entity h) {
		svm_node[] sample = new svm_node[featureSet.size()];
		int j = 0;
		for (ClassifierFeature f : featureSet) {
			sample[j] = new svm_node();
			sample[j].index = j+1;
			sample[j].value = h.getFeatureValue(j);
			if (f.shouldNormalize()) {
				if (pageInfo.maxFeatureValues[j] > 0) {
					if (pageInfo.maxFeatureValues[j] > pageInfo.minFeatureValues[j]) {
						sample[j].value = (sample[j].value - pageInfo.minFeatureValues[j])/(pageInfo.maxFeatureValues[j] - pageInfo.minFeatureValues[j]);
					} else {
						sample[j].value /= pageInfo.maxFeatureValues[j];
					}
				}
			}
			j++;	
		}
		return sample;
	}

	/**
	 * Counts the labelled entities first so that p.y and p.x can be sized exactly, then fills them
	 * in the same order. Unlabelled entities are skipped, and each manual label, -1 or +1, becomes
	 * a target.
	 */
	private static svm_problem makeProblem(List<Page> labeled, List<ClassifierFeature> featureSet) {
		svm_problem p = new svm_problem();
		int c = 0;
		for (Page page : labeled) {
			for (Entity h : page.getListOfEntities()) {
				if (h.hasManualLabel()) c++;
			}
		}
		p.l = c;
		p.y = new double[c]; 
		p.x = new svm_node[c][];
		int i = 0;
		for (Page page : labeled) {
			PageInfo pinfo = page.getPageInfo();
			for (Entity h : page.getListOfEntities()) {
				if (h.hasManualLabel()) {
					p.y[i] = h.getManualLabel();
					p.x[i] = makeSvmSample(pinfo, featureSet, h);
					i++;
				}
			}
		}
		return p;		
	}

	/**
	 * Writes libsvm's text format, with one line per sample joined by CRLF, such as "+1 1:0.50
	 * 2:1.00". The label's sign is always printed, and values are rounded to two decimals.
	 */
	private static void generateTrainingFile(svm_problem p, int fCount, String filePath) {
		StringBuffer output = new StringBuffer("");
		for (int i = 0; i < p.l; i++) {
			if (output.length() > 0) output.append("\r\n");
			output.append(String.format("%1$+d", (int)p.y[i]));
			for (int j = 0; j < fCount; j++) {
				output.append(" ");
				output.append(p.x[i][j].index);
				output.append(":");
				output.append(String.format("%1$.2f", p.x[i][j].value));
			}
		}
		Files.createOrReplaceContents(filePath, output.toString());
	}
	
	/**
	 * labeled holds Page objects. cache_size is the kernel cache in megabytes, and eps is the
	 * solver's stopping tolerance.
	 */
	public static Classifier train(List labeled, List<ClassifierFeature> featureSet, double cValue, double gValue) {
		svm_problem p = makeProblem(labeled, featureSet);
		svm_parameter svm_params = new svm_parameter();
    	svm_params.svm_type = svm_parameter.C_SVC;
    	svm_params.kernel_type = svm_parameter.RBF;
    	svm_params.gamma = gValue;
    	svm_params.C = cValue;
    	svm_params.cache_size = 10;
    	svm_params.eps = 1e-3;
        svm_model m = svm.svm_train(p, svm_params);
        return new Classifier(m);
	}
	
	public double predict(PageInfo info, List<ClassifierFeature> features, Entity h) {
		svm_node[] s = makeSvmSample(info, features, h);
		// For the C-SVC models that train builds, svm_predict returns the predicted class label
		// rather than a margin.
		return svm.svm_predict(m_model, s);		
	}
	
	/**
	 * Frames a classifier as a four-byte length followed by that many model bytes; a short or
	 * failing read or write is rethrown as Error.
	 */
	static class Binding implements DataBinding {
		public Object entryToObject(DataInput input) {
			try {
				int classifierBytesLength = input.readInt();
				byte[] classifierBytes = new byte[classifierBytesLength];
				for(int i = 0; i < classifierBytesLength; ++i) {
					classifierBytes[i] = input.readByte();
				}
				return new Classifier(classifierBytes);
			}
			catch(IOException ex) {
				throw new Error(ex);
			}
		}
		
		public void objectToEntry(Object object, DataOutput output) {
			try {
				byte[] classifierBytes = ((Classifier)object).toBytes();
				output.writeInt(classifierBytes.length);
				for(int i = 0; i < classifierBytes.length; ++i) {
					output.writeByte(classifierBytes[i]);
				}
			}
			catch(IOException ex) {
				throw new Error(ex);			
			}
		}
	}
	
	
	/**
	 * The stream is closed after the read, whether it succeeds or not.
	 */
	public static Classifier loadClassifier(String fromFileName) throws IOException {
		return loadClassifierFromStream(new FileInputStream(fromFileName));
	}
	
	
	/**
	 * A read failure throws Error from the binding, after the stream is closed. Only a failing
	 * close is printed, and the classifier is still returned.
	 */
	public static Classifier loadClassifierFromStream(InputStream stream) {
		Classifier c = null;
		try {
			Binding binding = new Binding();
			DataInputStream s = new DataInputStream(stream);
			try {
				c = (Classifier) binding.entryToObject(s);
			} finally {
				s.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * Overwrites the file. Open and close failures throw IOException; write failures throw
	 * Error, after the file is closed.
	 */
	public static void saveClassifier(String toFileName, Classifier c) throws IOException {
		Binding binding = new Binding();
		OutputStream fileStream = new FileOutputStream(toFileName);
		DataOutputStream s = new DataOutputStream(fileStream);
		try {
			binding.objectToEntry(c, s);
		} finally {
			s.close();
		}
	}
}
