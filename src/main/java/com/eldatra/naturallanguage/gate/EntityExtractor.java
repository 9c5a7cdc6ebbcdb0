/*
 * Runs a pool of GATE ANNIE pipelines over plain text and turns the resulting annotations into
 * nested XML. A single shared instance loads the GATE plugins once and fills a blocking queue with
 * controllers, each owning its own corpus. A call to `execute` borrows a controller, wraps the
 * text in a GATE document, runs the pipeline, and builds the markup before returning the
 * controller. The markup is built by sorting the annotations by span, nesting them into a tree by
 * containment, and serialising that tree with the original text slices. A controller that fails
 * mid-run is discarded and replaced so the pool keeps its size.
 */
package com.eldatra.naturallanguage.gate;

import com.eldatra.common.data.configuration.SystemConfigurator;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.misc.EncodeUtil;

import edu.emory.mathcs.backport.java.util.concurrent.ArrayBlockingQueue;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.Gate;
import gate.creole.SerialAnalyserController;
import gate.util.GateException;
import gate.util.persistence.PersistenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class EntityExtractor
{
    private static final Logger s_logger = Logger.getLogger(EntityExtractor.class);

    /**
     * Runs once when the class loads, so the system configuration is applied before the singleton
     * or the GATE setup is touched.
     */
    static
    {
        new SystemConfigurator().configure();
    }
 
    /**
     * Created lazily by `getInstance`, which builds the whole controller pool on its first call.
     */
    private static EntityExtractor uniqueInstance = null;
    /**
     * Holds idle controllers; `run` takes one, blocking while all are busy, and puts it back after
     * a successful pass.
     */
    private ArrayBlockingQueue annieQue;
    private static final int POOL_SIZE = 8;
    
    /**
     * Synchronized so that concurrent first calls build only one pool; the first call is slow and
     * can throw `FetchRuntimeException` if GATE fails to start.
     */
    public static synchronized EntityExtractor getInstance()
    {
        if (uniqueInstance == null)
        {
            uniqueInstance = new EntityExtractor();
        }
        return uniqueInstance;
    }
    
    private EntityExtractor()
    {
        try
        {
            initGate();
            int sz = POOL_SIZE;
            // Overrides the default pool size of 8; a non-numeric value makes `Integer.valueOf`
            // throw `NumberFormatException` out of the constructor.
            String size = System.getProperty("fetch.com.modifiedgate.poolsize");
            if (StringUtils.isNotEmpty(size))
            {
                sz = Integer.valueOf(size);
            }
            annieQue = new ArrayBlockingQueue(sz);
            System.out.println("creating pool of gates...");
            // Counts only the controllers actually queued, so the size printed afterwards reflects
            // the real pool.
            int no = 0;
            for (int i=0; i<sz; i++)
            {
                if (addNewAnnieController())
                {
                    ++no;
                }
            }
            System.out.println("pool created!  (size = "+no+")");
        }
        catch (GateException e)
        {
            throw new FetchRuntimeException(e);
        }
    }
    
    /**
     * Synchronized on the instance, as are the document deletions in `run`, so replacement
     * controllers are built one at a time.
     */
    private synchronized boolean addNewAnnieController()
    {
        boolean ok = false;
        SerialAnalyserController ctrl = createAnnieController();
        if (ctrl != null)
        {
            annieQue.add(ctrl);
            ok = true;
        }
        return ok;
    }
    
    private void initGate() throws GateException
    {
        try
        {
            // Requires the `gate.home` system property; without it `new File(null)` throws
            // `NullPointerException`.
            Gate.setGateHome(new File(System.getProperty("gate.home")));
            Gate.init();
            File gateHome = Gate.getGateHome();
            File pluginsHome = new File(gateHome, "plugins");
            // Registers the ANNIE plugin directory under the GATE home so the saved application in
            // `loadAnnieController` can find its resources.
            Gate.getCreoleRegister().registerDirectories(new File(pluginsHome, "ANNIE").toURL());
        }
        catch (IOException e)
        {
            throw new FetchRuntimeException(e);
        }
    }

    /**
     * Gives each controller its own empty corpus, so pooled controllers never share documents.
     */
    private SerialAnalyserController createAnnieController()
    {
        SerialAnalyserController ctrl = loadAnnieController();
        if (ctrl != null)
        {
            try
            {
                Corpus corpus = (Corpus)Factory.createResource(
                                                "gate.corpora.CorpusImpl");
                ctrl.setCorpus(corpus);
            }
            catch (GateException e)
            {
                // Releases the half-built controller before the error propagates.
                ctrl.cleanup();
                ctrl = null;
                throw new FetchRuntimeException(e);
            }
        }
        return ctrl;
    }
    
    private SerialAnalyserController loadAnnieController()
    {
        SerialAnalyserController annieController = null;
        try
        {
            File gateHome = Gate.getGateHome();
            // Each call deserialises a fresh copy of the saved application, so no two pooled
            // controllers share state.
            File annie_en = new File(gateHome, "plugins/annie_en.gapp");
            annieController = (SerialAnalyserController)PersistenceManager.loadObjectFromFile(annie_en);
        }
        catch (GateException e)
        {
            throw new FetchRuntimeException(e);
        }
        catch (IOException e)
        {
            throw new FetchRuntimeException(e);
        }
        return annieController;
    }

    /**
     * Borrows a controller, runs it over one document, and returns the serialised annotations;
     * `annotations` is the space-separated list of types to keep. On success both `doc` and
     * `annie` are set to null so the finally block does nothing. If a step fails, the document is
     * deleted and the controller is cleaned up and replaced instead of being returned to the
     * queue.
     */
    private String run(String blobText, String annotations, boolean outputAsXml)
    {
        String sRet = "";
        SerialAnalyserController annie = null;
        Document doc = null;
        try
        {
            if (blobText.length()>=0)
            {
                annie = (SerialAnalyserController)annieQue.take();
                if (annie != null)
                {
                    Corpus corpus = annie.getCorpus();
                    doc = Factory.newDocument(blobText);
                    doc.setPreserveOriginalContent(new Boolean(true));
                    corpus.add(doc);
                    annie.execute();
                    sRet = processResults(doc, annotations, outputAsXml);
                    // Removes the document from the corpus before deleting it, so the next run on
                    // this controller processes only its own text.
                    corpus.remove(doc);
                    synchronized(this)
                    {
                        Factory.deleteResource(doc);
                    }
                    doc = null;
                    annieQue.put(annie);
                    // Clearing the reference marks the controller as healthy, so the finally block
                    // does not discard it.
                    annie = null;
                }
            }
        }
        catch (GateException e)
        {
            throw new FetchRuntimeException(e);
        }
        catch (InterruptedException e)
        {
            throw new FetchRuntimeException(e);
        }
        finally
        {
            // A document still set was not deleted because something failed after it was created.
            if (doc != null)
            {
                synchronized(this)
                {
                    Factory.deleteResource(doc);
                }
            }
            if (annie != null)
            {
                try
                {
                    // we have a problem so cleanup old gate
                    // instance and instantiate another one
                    annie.cleanup();
                    addNewAnnieController();
                }
                catch(Exception e)
                {
                    // rethrow so the caller knows the pool
                    // is now short of a controller
                    throw new FetchRuntimeException(e);
                }
            }
        }
        return sRet;
    }
    
    /**
     * Returns the top-level annotation elements without the enclosing root element.
     */
    public String execute(String blobText, String annotations)
    {
        return run(blobText, annotations, false);
    }
    
    public String execute(String blobText, String annotations, boolean outputAsXML)
    {
        return run(blobText, annotations, outputAsXML);
    }
    
    /**
     * A blank `annotations` string keeps every annotation in the default set. Otherwise only the
     * listed types are kept; splitting on single spaces means doubled spaces add an empty type
     * name. When the lookup gives null, the result is just `<dtml/>`.
     */
    private String processResults(Document doc,
                                  String annotations,
                                  boolean outputAsXml)
                throws GateException
    {
        StringBuffer xml = new StringBuffer();

        AnnotationSet reqAnnotations = null;
        AnnotationSet defaultAnnotSet = doc.getAnnotations();

        if (annotations.trim().length()>0)
        {
            String[] annotNames = annotations.split(" ");
            Set annotTypesRequired = new HashSet();
            for (int i=0;i<annotNames.length;i++)
            {
                annotTypesRequired.add(annotNames[i]);
            }
            reqAnnotations = defaultAnnotSet.get(annotTypesRequired);
        }
        else
        {
            reqAnnotations = defaultAnnotSet;
        }
        if (reqAnnotations==null)
        {
            xml.append("<dtml/>");
        }
        else
        {
            Iterator it = reqAnnotations.iterator();

            // Start offset ascending, then end offset descending, puts every enclosing annotation
            // before the ones it contains, which `createAnnotatTree` depends on.
            TreeSet sortedAnnotations = new TreeSet(new AnnotationComparator());
            while (it.hasNext())
            {
                Annotation currAnnot = (Annotation)it.next();
                sortedAnnotations.add(currAnnot);
            }

            AnnotatNode root = createAnnotatTree(sortedAnnotations);
            String originalContent = doc.getContent().toString();
            if (outputAsXml)
            {
                xml.append(root.toXml(originalContent));
            }
            else
            {
                // Without the XML flag, only the serialised children of the root are concatenated,
                // so no `dtml` wrapper appears.
                for (AnnotatNode child : root.getChildren())
                {
                    xml.append(child.toXml(originalContent));
                }
            }
        }
        return xml.toString();
    }
    
    /**
     * Each annotation is added relative to the previously added node rather than to the root. This
     * works only because the input arrives in the comparator's order.
     */
    private AnnotatNode createAnnotatTree(TreeSet aList)
    {
        AnnotatNode root = new AnnotatNode(null);
        AnnotatNode lastAddedNode = root;

        Iterator it = aList.iterator();
        while (it.hasNext())
        {
            Annotation currAnnot = (Annotation)it.next();
            lastAddedNode = lastAddedNode.add(currAnnot);
        }
        return root;
    }
    
    /**
     * A node of the containment tree; the root has no annotation, spans 0..0 and serialises with
     * the tag `dtml`.
     */
    private class AnnotatNode
    {
        private int startPos;
        private int endPos;
        private AnnotatNode parent;
        private List<AnnotatNode> children;
        private Annotation content;

        private AnnotatNode(Annotation a)
        {
            content = a;
            if (a == null)
            {
                startPos = 0;
                endPos = 0;
            }
            else
            {
                startPos = a.getStartNode().getOffset().intValue();
                endPos = a.getEndNode().getOffset().intValue();
            }
            parent = null;
            children = new ArrayList<AnnotatNode>();
        }

        public AnnotatNode getParent()
        {
            return parent;
        }

        public void setParent(AnnotatNode p)
        {
            parent = p;
        }

        public List<AnnotatNode> getChildren()
        {
            return children;
        }

        public int getStart()
        {
            return startPos;
        }

        public int getEnd()
        {
            return endPos;
        }

        public Annotation getContent()
        {
            return content;
        }

        public String getTagName()
        {
            return (content == null)
                    ? "dtml"
                    : content.getType();
        }

        private void addChild(AnnotatNode child)
        {
            child.setParent(this);
            this.getChildren().add(child);
        }

        /**
         * Example with the sorted spans A[0,10], B[2,5], C[6,8]. A goes under the root, because
         * the root has no parent. B starts at 2, before A's end of 10, so it becomes A's child.
         * For C, 6 >= 5 moves up from B to A, and 6 < 10 stops there, so C is A's second child.
         */
        public AnnotatNode add(Annotation a)
        {
            AnnotatNode newNode = new AnnotatNode(a);

            // Go up towards the root until a node still encloses the new one
            AnnotatNode currNode = this;
            // The parent check stops the climb at the root, whose end of 0 would otherwise make
            // every node climb past it.
            while ((newNode.getStart() >= currNode.getEnd())
                    && (currNode.getParent() != null))
            {
                currNode = currNode.getParent();
            }
            // Add as child of the node found
            currNode.addChild(newNode);
            return newNode;
        }

        public String toXml(String originalText)
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<" + getTagName());
            if (parent != null)
            {
                // this is to ignore the actual content of
                // the root because we dont want to include
                // all the text in the document here.
                xml.append(" rule=\"" + content.getFeatures().get("rule") + "\"");
                xml.append(" startpos=\"" + String.valueOf(startPos) + "\"");
                xml.append(" endpos=\"" + String.valueOf(endPos) + "\"");
            }
            xml.append(">");
            // A node with children wraps its own text span in `stiRawText` so the text stays apart
            // from the nested child elements.
            if (children.size() > 0 && parent != null)
            {
                xml.append("<stiRawText>");
            }
            if (originalText != null)
            {
                // The root spans 0..0, so it contributes no text; other nodes insert their exact
                // slice of the document, escaped for XML.
                String entityContent = originalText.substring(startPos, endPos);
                xml.append(EncodeUtil.encodeXml(entityContent));
            }
            if (children.size() > 0 && parent != null)
            {
                xml.append("</stiRawText>");
            }
            if (children.size()>0)
            {
                for (int i=0;i<children.size();i++)
                {
                    AnnotatNode child = children.get(i);
                    xml.append(child.toXml(originalText));
                }
            }
            xml.append("</" + getTagName() + ">");
            return xml.toString();
        }
    }
    
    /**
     * Never returns 0, so annotations with identical spans are all kept by the `TreeSet` instead
     * of being merged.
     */
    private class AnnotationComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            int start1 = ((Annotation)o1).getStartNode().getOffset().intValue();
            int start2 = ((Annotation)o2).getStartNode().getOffset().intValue();
            if (start1 != start2)
            {
                return start1-start2;
            }
            int end1 = ((Annotation)o1).getEndNode().getOffset().intValue();
            int end2 = ((Annotation)o2).getEndNode().getOffset().intValue();
            if (end1 != end2)
            {
                // Reversed so that, for equal starts, the longer span sorts first and becomes the
                // parent, e.g. [3,9] before [3,5].
                return (end2 - end1);
            }
            // Breaks ties in identical spans; an `stiWeekRec` passed as the first argument is
            // ordered first.
            if (((Annotation)o1).getType().equalsIgnoreCase("stiWeekRec"))
            {
                return -1;
            }
            return 1;
        }
    }
    
    /**
     * Extracts a fixed list of date, time, person and verb types from the file named by the single
     * argument and logs the markup.
     */
    public static void main(String[] args) throws GateException, IOException
    {
        if (args.length != 1)
        {
            s_logger.debug("Only one argument, please...");
            return;
        }
        String text = "";
        s_logger.debug("Creating document for " + args[0]);
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(args[0]));
            StringBuffer sb = new StringBuffer();
            char [] b = new char[512];
            int n;
            // Reads in 512-character chunks until `read` reports end of stream.
            while ((n = in.read(b)) > 0)
            {
                sb.append(b, 0, n);
            }
            text = sb.toString();
            in.close();
        }
        catch (IOException e)
        { }
        // A read failure is ignored, so extraction then runs on empty text.
        s_logger.debug(EntityExtractor.getInstance().execute(text, "stiDate stiMonthDay stiMonth stiYear stiTime Person stiVerb"));
    }
}
