// The stand-in portal server (not the real portal server): the query of one request.
package portalserver;

import candle.fw.corba.CTDataBus.NoMoreData;
import candle.fw.corba.CTDataBus.QueryPOA;
import candle.fw.corba.CTPublisherTypes.Request;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.Any;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;

/**
 * The query a request leaves on the server: it holds the result rows (for a table the table
 * itself and then its rows) and hands them out in pages. An event query instead waits for the
 * events of its channel: after its first page (the channel description) each pull takes the
 * events queued since, waiting up to a while for one; no page of it is left after a pull.
 */
public class ResultQuery extends QueryPOA
{
   /** rows an event query claims to hold (the most), so that the client keeps the query open
       whatever its pull size */
   static final int EVENT_ROWS = Integer.MAX_VALUE;

   private final PortalServer server;
   private final Request request;
   private final List rows;
   private final String eventChannel;
   private int position = 0;
   private boolean removed = false;

   ResultQuery(PortalServer server, Request request, List rows, String eventChannel)
   {
      this.server = server;
      this.request = request;
      this.rows = rows;
      this.eventChannel = eventChannel;
   }

   /**
    * Returns the rows from cursor on (-1: where the last pull ended), count of them (backward
    * when count is negative); -1,-1 drains the query. The total number of rows goes back in
    * iterCount and whether more follow in complete.
    */
   public Any[] pullSequence(int cursor, int count, IntHolder iterCount, BooleanHolder complete)
      throws NoMoreData
   {
      if (cursor == -1 && count == -1)
         throw new NoMoreData();
      if (eventChannel != null && position >= rows.size())
      {
         iterCount.value = EVENT_ROWS;
         complete.value = false;
         return server.takeEvents(eventChannel, this);
      }
      int start = (cursor < 0) ? position : cursor;
      int end = start + count;
      if (count < 0)
      {
         end = start;
         start = Math.max(0, start + count);
      }
      end = Math.min(end, rows.size());
      if (start >= end)
         throw new NoMoreData();
      Any[] page = (Any[])rows.subList(start, end).toArray(new Any[end - start]);
      position = end;
      iterCount.value = (eventChannel != null) ? EVENT_ROWS : rows.size();
      complete.value = end < rows.size();
      return page;
   }

   public void remove()
   {
      removeInternal();
   }

   public void removeInternal()
   {
      synchronized (this)
      {
         removed = true;
         notifyAll();
      }
      server.removed(this);
   }

   String eventChannel()
   {
      return eventChannel;
   }

   boolean isRemoved()
   {
      return removed;
   }

   public Request getRequest()
   {
      return request;
   }

   public String clientIOR()
   {
      return null;
   }

   public int getSerialNumber()
   {
      return 0;
   }

   public void setSerialNumber(int serialNumber)
   {
   }

   public Any pullElement(int timeout, IntHolder iter, BooleanHolder complete) throws NoMoreData
   {
      return pullSequence(-1, 1, iter, complete)[0];
   }

   public Any pullElementWithTimeout(int timeout, int internalTimeout, IntHolder iter, BooleanHolder complete)
      throws NoMoreData
   {
      return pullElement(timeout, iter, complete);
   }

   public Any[] pullSequenceWithTimeout(int maxNumber, int maxTimeOutMsec, int internalTimeout,
                                        IntHolder iterCount, BooleanHolder complete)
      throws NoMoreData
   {
      return pullSequence(-1, maxNumber, iterCount, complete);
   }

   public int pullElementCount()
   {
      return rows.size() - position;
   }
}
