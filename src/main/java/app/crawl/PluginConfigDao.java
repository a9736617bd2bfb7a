/*
 * Exports plugin configs and imports them by name. A non-root export leaves out the pluginUrl,
 * mainclass and properties fields. An import updates a stored config of the same name, refreshing
 * its update date, and inserts any other as new. The old-to-new id mapping is recorded and one
 * commit follows.
 */
package app.crawl;

import com.soso.crawler.model.Crawler_PluginConfigTable;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginConfigDao extends BaseTableTransfer implements TableTransfer
{
   public static final String pluginConfigClassName = Crawler_PluginConfigTable.class.getName();
   
   @Override
   public String getEntityClassName() 
   {
      return pluginConfigClassName;
   }
   
   @Override
   public String buildSelectQuery(Long idsParam) 
   {
      // Returns the unfiltered query whatever the argument; importRecords appends its own where
      // clause.
      return  "select from "+getEntityClassName();
   }
   
   @Override
   public String buildBatchQuery(Long[] idsParam) 
   {
      // No batch query is offered; exportRecords writes all records through writeAll instead of
      // selecting by key.
      return null;
   }
   
   @Override
   public void exportRecords(ExportWriter output, Long[] keys, Map<String, Integer> counts, boolean root) throws IOException, DataTransferException
   {
      
      // Only the map's keys name fields to leave out; the values are null.
      Map<String, Object > excludes = new HashMap<String, Object >();
      if (!root) 
      {
         excludes.put("pluginUrl", null);
         excludes.put("mainclass", null);
         excludes.put("properties", null);
      }
      
      // Every plugin config is exported regardless of the key array.
      writeAll(output, null, counts, excludes);
   }

   
   @Override
   public void importRecords(String importJson, Long key, Map<String, Map<Long, Long>> oldKeyNewKeyMap) throws DataTransferException
   {
      List<Crawler_PluginConfigTable> pluginConfigList = parseList(importJson);
      // A null or empty parse result returns before any query, so no commit happens.
      if (pluginConfigList == null || pluginConfigList.isEmpty()) 
      {
         return;
      }
      String tableName = getEntityClassName();
      QueryManager db = Persistence.getQueryManager();
      UpdateManager dbu = Persistence.getUpdateManager();
      for (Crawler_PluginConfigTable pluginConfig : pluginConfigList) 
      {
         Long oldKey = pluginConfig.getId();
         // A plugin config whose name already exists is updated in place; otherwise it is inserted
         // with a fresh id.
         // 名称作为查询参数传入
         String query = buildSelectQuery(null) + " where name==nameParam parameters String nameParam";
         List<Crawler_PluginConfigTable> pluginConfigDbList = db.queryWithParam(query, pluginConfig.getName());
         if (pluginConfigDbList == null || pluginConfigDbList.isEmpty()) 
         {
            pluginConfig.setId(null);
         } else 
         {
            // When several stored configs share the name, the first returned is updated.
            Crawler_PluginConfigTable pluginConfigDb = pluginConfigDbList.get(0);
            pluginConfig.setId(pluginConfigDb.getId());
         }
         if (pluginConfig.getId() == null) 
         {
            db.insert(pluginConfig);
         } else 
         {
            // Only updates refresh the update date; inserted configs keep the value parsed from
            // the JSON.
            pluginConfig.setUpdateDate(new Date());
            // Inserts go through the query manager, while updates go through the update manager.
            dbu.update(pluginConfig);
         }
         // Recorded after insert so the newly assigned id is what gets mapped.
         putNewKey(oldKeyNewKeyMap, tableName, oldKey, pluginConfig.getId());
      }
      commit();
   }
}
