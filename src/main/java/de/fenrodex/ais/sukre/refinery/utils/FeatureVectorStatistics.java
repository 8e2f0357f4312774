package de.fenrodex.ais.sukre.refinery.utils;

import de.fenrodex.ais.sukre.database.model.FeatureVectorModel;
import de.fenrodex.ais.sukre.database.model.LinkModel;
import de.fenrodex.ais.sukre.database.model.MarkableModel;
import de.fenrodex.ais.sukre.database.model.WordModel;
import de.fenrodex.ais.sukre.database.utils.DBConnectionProvider;

import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.grlea.log.SimpleLogger;

import simpleorm.dataset.SQuery;
import simpleorm.dataset.SQueryResult;
import simpleorm.dataset.SSelectMode;
import simpleorm.sessionjdbc.SSessionJdbc;
import simpleorm.utils.SLog;

public class FeatureVectorStatistics
{
  private static final SimpleLogger log = new SimpleLogger(FeatureVectorStatistics.class);
  
  private static final String PREDICATE_MARKABLE_JOIN = "markable_id = markable1 OR markable_id = markable2";

  private static SQueryResult<FeatureVectorModel> featureVectors;
  private static SQueryResult<LinkModel> links;
  private static SQueryResult<MarkableModel> markables;
  private static SQueryResult<WordModel> words;
  private static HashSet<Integer> documentIds;
  
  public static void main(String[] args) throws Exception
  {
    Connection con = null;
    try
    {
      con = DBConnectionProvider.getInstanceFromDefault().getConnection();
    }
    catch (SQLException e1)
    {
      e1.printStackTrace();
      // Without a connection there is nothing to query, so main stops here.
      return;
    }
    
    SSessionJdbc ses = SSessionJdbc.open(con, "Text Model creation");
    SLog.getSessionlessLogger().setLevel(0);

    ses.begin();
    
    SQuery<FeatureVectorModel> fvq = new SQuery<FeatureVectorModel>(FeatureVectorModel.META);
    fvq.ascending(FeatureVectorModel.ID);
    featureVectors = ses.query(fvq);
    
    SQuery<LinkModel> lq = new SQuery<LinkModel>(LinkModel.META);
    // SNONE fetches no columns of the joined table. The join only restricts links to those
    // referenced by some feature vector.
    lq.innerJoin(FeatureVectorModel.LINK).select(SSelectMode.SNONE).ascending(LinkModel.ID);
    links = ses.query(lq);
    
    SQuery<MarkableModel> mq = new SQuery<MarkableModel>(MarkableModel.META);
    // Keeps markables that are either endpoint of a link that has a feature vector.
    mq.rawInnerJoin("ml_join", LinkModel.META, PREDICATE_MARKABLE_JOIN).select(SSelectMode.SNONE)
      .innerJoin(FeatureVectorModel.LINK).select(SSelectMode.SNONE).ascending(MarkableModel.ID);
    markables = ses.query(mq);
    
    // Extract docIDs
    documentIds = new HashSet<Integer>();
    for (MarkableModel mm : markables)
    {
      documentIds.add(mm.getInt(MarkableModel.DOC_ID));
    }
    
    // Query words in the appearing documents 
    SQuery<WordModel> wq = new SQuery<WordModel>(WordModel.META);
    // Words are limited to documents that contain such a markable.
    wq.in(WordModel.DOC_ID, documentIds.toArray()).ascending(WordModel.ID);
    words = ses.query(wq);  

    // Compute and print stats
    calculateStats();

    ses.commit();
    ses.close();
  }

  /**
   * Computes and prints the statistics
   */
  private static void calculateStats() throws Exception
  {
    calculateLinksStats();
  }
  

  /**
   * Prints featureVector statistics for quantitative features
   */
  @SuppressWarnings("unchecked")
  private static void calculateLinksStats() throws Exception
  {
    // get any feature vector
    FeatureVectorModel oneModel = featureVectors.get(0);
    // The dimension is taken from the first vector only. Every vector must have this length, or
    // the indexing into cMaps/dMaps below goes out of bounds. An empty result fails at get(0).
    Array array = (Array) oneModel.get(FeatureVectorModel.FEATURES); 
    double[] featureVector = (double[]) array.getArray();
    int featureDim = featureVector.length;

    log("Feature vector count " + featureVectors.size());
    log("Feature vector dim : " + featureDim);
    
    // per feature value counts for links with label 1 (c) and other links (d)
    HashMap<Integer, Integer> cMaps[] = new HashMap[featureDim];
    for (int i = 0; i < cMaps.length; i++)
    {
      cMaps[i] = new HashMap<Integer, Integer>();
    }
    HashMap<Integer, Integer> dMaps[] = new HashMap[featureDim];
    for (int i = 0; i < dMaps.length; i++)
    {
      dMaps[i] = new HashMap<Integer, Integer>();
    }

    HashMap<Integer, Integer> map = null;
    Integer key;
    Integer count;
    double[] features;
    
    // Traverse all feature vectors
    for (FeatureVectorModel fvm : featureVectors)
    {
      LinkModel lm = (LinkModel) fvm.get(FeatureVectorModel.LINK);
      array = (Array) fvm.get(FeatureVectorModel.FEATURES);
      features = (double[]) array.getArray();
      for (int i = 0; i < features.length; i++)
      {
        // The cast truncates toward zero, so 0.1 and 0.9 are both counted under key 0.
        key = (int) features[i];
        
        // Only label 1 counts as c; every other label, including 0, goes to d.
        if (lm.getInt(LinkModel.LABEL) == 1)
          map = cMaps[i];
        else
          map = dMaps[i];
          
        count = map.get(key);
        if (count == null)
        {
          count = new Integer(1);
        }
        else
        {
          count += 1;
        }
        map.put(key, count);
      }
    }

    // print stats
    for (int i = 0; i < featureDim; i++)
    {
      log("\nStats Feature : " + (i + 1));
      // union of the values seen in both maps
      Set<Integer> allKeys = new HashSet<Integer>();
      allKeys.addAll(cMaps[i].keySet());
      allKeys.addAll(dMaps[i].keySet());
      
      // HashSet order is unspecified, so values are not printed in sorted order.
      for (Integer k : allKeys)
      {
        Integer cVal = cMaps[i].get(k);
        // A value seen only in the other group prints a count of 0 here.
        cVal = cVal == null ? 0 : cVal;
        Integer dVal = dMaps[i].get(k);
        dVal = dVal == null ? 0 : dVal;
        
        log("Value \t" + k + "\t: " + format(cVal, -1, 4) + "(c) - "
            + format(dVal, -1, 4) + "(d)" + " \tTotal: " + format(cVal + dVal, -1, 4));
      }
    }
  }
 
  public static void log(String msg)
  {
    System.out.println(msg);
  }

  static final String ZEROES = "000000000000";
  static final String BLANKS = "            ";

  /**
   * Formats the given value, so that it has the given number of characters and the given number of
   * decimals after the comma.
   * 
   * @param n
   *          Value to be formated
   * @param decimals
   *          Amount of the decimal points to be printed
   * @param width
   *          Formatted output length. Adds white spaces at the beginning or the end, if
   *          necessary. Use positive number for the right justification and negative for the left.
   */
  static String format(int n, int decimals, int width)
  {
    double val = 0.5;
    for (int j = decimals; j > 0; j--)
      val /= 10.0;
  
    // With decimals at -1 or 0 val stays 0.5, but n is an int, so this cast leaves n unchanged.
    n = (int) (n + val);
    String v = Double.toString(n);
    int dot = v.indexOf('.');
    // Double.toString of an int always ends in ".0", so realDecimals is 1 here.
    int realDecimals = v.length() - dot - 1;
  
    // First, correct the amount of the decimals
    if (decimals > realDecimals)
      v += (ZEROES.substring(0, decimals - realDecimals));
    else if (realDecimals > decimals)
      v = v.substring(0, dot + decimals + 1);
  
    // Secondly, apply formatting of the number length
    if (width > 0 & width > v.length())
      v = BLANKS.substring(0, width - v.length()) + v;
    else if (width < 0 & -width > v.length())
    {
      width = -width;
      v = v + BLANKS.substring(0, width - v.length());
    }
    
    return v;
  }
}
