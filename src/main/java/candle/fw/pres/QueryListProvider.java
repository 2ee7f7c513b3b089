package candle.fw.pres;

import com.objectspace.jgl.Array;

/**
 * Lists the queries that can be chosen for a view.
 */
public interface QueryListProvider
{
   /**
    * @param filterString selects the queries (an endpoint or application)
    * @return the descriptions of the queries
    */
   public Array getQueryDescriptions(String filterString);
}
