/*
 * Restores an import task by reading its zip file from the file store and passing the entries to
 * ZipImporter. The import context is seeded with the task's offsets and key mapping. On success
 * the config cache is reloaded. A DataTransferException queues a new import task carrying the
 * positions and key mapping reached, so the import continues from there. Any other exception is
 * logged by restoreTask.
 */
package app.crawl;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

public final class RestoreTaskHandler extends TaskHandler
{
   private CrawlerServices services;
   
   public RestoreTaskHandler(CrawlerServices services)
   {
      this.services = services;
   }
   
   @Override
   public void restoreTask(Task taskObject)
   {
      try 
      {
         // A task that is not an ImportTask throws ClassCastException here, which is logged below.
         ImportTask importTask = (ImportTask) taskObject;
         importZipTask(importTask);
      }
      catch (Exception ex) 
      {
         ErrorLog.error(I18nMessages.get("restoreTask.data.failure"), ex);
      }
   }
   
   /**
    * Checked exceptions other than DataTransferException propagate without being declared and
    * reach the catch in restoreTask.
    */
   @SneakyThrows
   public void importZipTask(ImportTask task)
   {
      ImportContext context = new ImportContext();
      context.setEntryOffset(task.getEntryOffset());
      context.setRecordOffset(task.getRecordOffset());
      context.setKeyMapping(task.getKeyMapping());
      
      try 
      {
         CrawlerLog.info("Import Filename:" + task.getFileName() + ", FileCounter: " + task.getFileCounter());
         byte[] zipBytes = services.getFileStore().readFile(task.getFileName());
         ByteArrayInputStream bais = new ByteArrayInputStream(zipBytes);
         ZipInputStream zin = new ZipInputStream(bais);
         ZipImporter importer = new ZipImporter();
         importer.importEntries(zin, context);
         // Closing and the cache reload run only when every entry was imported without an
         // exception.
         zin.close();
         services.getConfigCache().reload();
         CrawlerLog.info("Import finished. ");
      } 
      catch (DataTransferException ex) 
      {
         // The follow-up task carries only the file name, positions and key mapping; the file
         // counter is not copied.
         getTaskQueue().add(
               new ImportTask.Builder()
                  .fileName(task.getFileName())
                  .entryOffset(context.getEntryPosition())
                  .recordOffset(context.getRecordPosition())
                  .keyMapping(context.getCurrentKeyMapping())
               .build()
         );
         CrawlerLog.info("Added new import task ");
      }
   }
   
   @Override
   protected TaskQueue getTaskQueue() 
   {
      return services.getQueueService().getTaskQueue();
   }
}
