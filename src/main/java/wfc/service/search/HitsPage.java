/*
 * Adapts a Lucene Hits result to the Page paging base class by giving it the total hit count and
 * one document per position.
 */
package wfc.service.search;

import java.io.IOException;

import org.apache.lucene.search.Hits;

import wfc.service.exception.InnerException;
import wfc.service.util.Page;

/**
 * Hits分页类
 */

public class HitsPage extends Page {

  public HitsPage(Hits hits, int commonPageSize, int currentPage) {
    super(hits, commonPageSize, currentPage);
  }

  protected int countItem() {
    Hits hits = (Hits) getObject();
    return hits.length();
  }

  protected Object getItem(int pos) {
    Hits hits = (Hits) getObject();
    try {
      // pos indexes into the hit list. The checked IOException from loading the document is
      // rethrown unchecked.
      return hits.doc(pos);
    } catch (IOException ex) {
      throw new InnerException(ex);
    }
  }
}
