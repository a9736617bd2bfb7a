/*
 * Exports crawl-data-export records selected by site id, and imports them. Each imported record
 * gets new site and rules-version ids from the old-to-new key map, then is matched against stored
 * rows by site, name and type. A match is updated and anything else is inserted. The exported id
 * is mapped to the stored id under this entity's class name, and a single commit follows the loop.
 */
package app.crawl;

import com.soso.crawler.model.Crawler_CrawlDataExportTable;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class CrawlDataExportDao extends BaseTableTransfer implements TableTransfer
{
   /**
    * The fully qualified entity class name serves both as the query target and as the key under
    * which this table's id mappings are stored in the key map.
    */
   public static final String exportClassName = Crawler_CrawlDataExportTable.class.getName();
   
   @Override
   public String getEntityClassName() 
   {
      return exportClassName;
   }

   @Override
   public String buildSelectQuery(Long key) {
      String query = "select from " + getEntityClassName();
      // With a null key every record is selected; a key of 7 gives "select from <class> where
      // siteId==7".
      if (key != null) {
         query += " where siteId==" + key;
      }
      return query;
   }
   
   @Override
   public String buildBatchQuery(Long[] siteIds) 
   {
      // The id array is not written into the query text; the filter relies on a parameter named p
      // whose contains check is applied to siteId.
      return "select from "+ getEntityClassName()+" where :p.contains(siteId)";
   }

   @Override
   public void exportRecords(ExportWriter output, Long[] siteIds, Map<String, Integer> counts, boolean root) throws IOException, DataTransferException
   {
      // Delegates to the base class helper with the site ids and the shared counts map.
      writeByKeys(output, siteIds, counts);
   }

   @Override
   public void importRecords(String importJson, Long key, Map<String, Map<Long, Long>> oldKeyNewKeyMap) throws DataTransferException
   {
      List<Crawler_CrawlDataExportTable> exportList = parseList(importJson);
      // A null or empty parse result returns before any query, so no commit happens.
      if (exportList == null || exportList.isEmpty()) 
      {
         return;
      }
      
      QueryManager db = Persistence.getQueryManager();
      for (Crawler_CrawlDataExportTable dataExport : exportList) 
      {
         // The exported id is captured before setId overwrites it, so the mapping links the
         // exported id to the stored one.
         Long oldKey = dataExport.getId();
         Long newSiteId = findNewKey(SiteExportDao.siteClassName, oldKeyNewKeyMap, dataExport.getSiteId());
         // Records with no site id, or whose site has no mapping yet, are skipped and get no
         // mapping entry of their own.
         if (dataExport.getSiteId() == null || newSiteId == null) 
         {
            continue;
         }
         String query = buildSelectQuery(newSiteId);
         // Extends "where siteId==<new id>" with a name filter bound to the record's name, so only
         // rows of the same site and name come back.
         query += " & name==nameParam parameters String nameParam";
         List<Crawler_CrawlDataExportTable> exportDbList = db.queryWithParam(query, dataExport.getName());
         // Types are compared as strings via String.valueOf, so two null types both become "null"
         // and match without a null dereference.
         String exportType = String.valueOf(dataExport.getType());
         Crawler_CrawlDataExportTable crawlDataExportTable = null;
         if (exportDbList != null) 
         {
            for (Crawler_CrawlDataExportTable candidate : exportDbList) 
            {
               // The first stored row of the same type wins; further rows are ignored.
               if (exportType.equals(String.valueOf(candidate.getType()))) 
               {
                  crawlDataExportTable = candidate;
                  break;
               }
            }
         }
         if (crawlDataExportTable == null) 
         {
            dataExport.setId(null);
         } else 
         {
            dataExport.setId(crawlDataExportTable.getId());
         }
         Long newRulesId = findNewKey(RulesVersionExportDao.rulesVersionClassName, oldKeyNewKeyMap, dataExport.getRulesVerId());
         // Without a mapping, the exported rules version id is kept unchanged.
         if (newRulesId != null) 
         {
            dataExport.setRulesVerId(newRulesId);
         }
         
         dataExport.setSiteId(newSiteId);
         
         if (dataExport.getId() == null) 
         {
            db.insert(dataExport);
         } else 
         {
            db.update(dataExport);
         }
         Long newKey = dataExport.getId();
         // Recorded after insert or update so that the id is final when other tables look it up.
         putNewKey(oldKeyNewKeyMap, getEntityClassName(), oldKey, newKey);
      }
      commit();
   }

}
