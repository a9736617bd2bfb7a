/*
 * Handles one crawl callback result map. It parses the map's fields, drops the URL from the cache,
 * logs, and loads the site and its URL record. It then branches on status. Errors go through the
 * site's URL check rule, exception and retry results go to the retry service, and failures update
 * a counter and status. A successful result has its data saved, its queue entry finished and any
 * next page enqueued. Exceptions inside the main body are logged and still answered with
 * "success", and in test mode the crawl lock for the log id is released on every exit from that
 * body.
 */
package app.crawl;

import com.soso.crawler.bean.DataBean;
import com.soso.crawler.model.Crawler_CrawlUrlTable;
import com.soso.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class CrawlResultHandler implements CrawlCallback
{
    /**
     * Supplies the log writers, DAOs, caches, queues, retry and stats services used by each
     * callback.
     */
    private CrawlerServices services;
    
    /**
     * 初始化抓取结果处理程序。
     */
    public CrawlResultHandler(CrawlerServices services)
    {
        this.services = services;
    }
    
    /**
     * 接收到抓取数据后调用本方法处理，如果有下一页，则将url - originalUrl加入队列
     */
    @Override
    public String handleCrawlResult(Map<String, String> crawlResult, String suffix, boolean isTest) 
    {
        CrawlLogWriter logWriter = services.getLogWriter();
        // A non-empty suffix routes all log output of this call to the suffix log writer.
        if (StringUtils.isNotEmpty(suffix)) {
            logWriter = services.getSuffixLogWriter();
        }
        // This check and the siteId parse below sit outside the try, so a null map or a missing or
        // non-numeric siteId propagates to the caller. The catch block needs siteId to write its
        // log.
        if (crawlResult == null)
        {
            throw new CrawlException(I18nMessages.get("site.crawl.data.notfound"));
        }
        
        Long crawlDataLogId = null;
        // Optional; when absent it stays null, which disables the error counter increment and the
        // lock release below.
        String crawlDataLogIdStr = crawlResult.get("crawlDataLogId");
        if (crawlDataLogIdStr != null) {
            crawlDataLogId = Long.parseLong(crawlDataLogIdStr);
        }
                    
        Long siteId = Long.parseLong(crawlResult.get("siteId"));
        try
        {
            // Inside the try, a missing or non-numeric rulesVerId, originalUrlId, countRows,
            // fetchTimes, exceptionTimes or status throws and is handled by the catch block.
            Long rulesVerId = Long.parseLong(crawlResult.get("rulesVerId"));
            String crawlData = crawlResult.get("crawlData");
            String crawlUrl = crawlResult.get("crawlUrl");
            String nextLink = crawlResult.get("nextLink");
            String originalUrl = crawlResult.get("originalUrl");
            Long originalUrlId = Long.parseLong(crawlResult.get("originalUrlId"));
            boolean isShareUrl = false;
            if (crawlResult.containsKey("isShareUrl")) {
                isShareUrl = Boolean.parseBoolean(crawlResult.get("isShareUrl"));
            }
            int countRows = Integer.parseInt( crawlResult.get("countRows") );
            int fetchTimes = Integer.parseInt( crawlResult.get("fetchTimes") );
            int exceptionTimes = Integer.parseInt( crawlResult.get("exceptionTimes") );
            Integer status = Integer.valueOf(crawlResult.get("status"));
            String errorLog = crawlResult.get("errorLog");
            boolean isError = false;
            if (crawlResult.containsKey("isError")) {
                isError = Boolean.parseBoolean(crawlResult.get("isError"));
            }
            String pageTimesStr = crawlResult.get("pageTimes");
            // Defaults to page 1 when the value is absent or empty.
            Integer pageTimes = 1;
            if (pageTimesStr != null && !"".equals(pageTimesStr)) {
                pageTimes = Integer.valueOf(pageTimesStr);
            }
            boolean isFirstReturn = true;
            String isFirstReturnStr = crawlResult.get("isFirstReturn");
            if (isFirstReturnStr != null)
            {
                isFirstReturn = Boolean.parseBoolean(isFirstReturnStr);
            }
            
            // Fixed sleep and thread step values handed to the retry task.
            int sleepTime = 0;
            int threadStep = 1;
            // The cache entry keyed by the original URL id string is removed before the site
            // lookup, so it is removed even when later steps fail.
            services.getCacheService().getUrlCache().remove(originalUrlId.toString());
            
            String newCrawlResultLog = crawlResult.get("log");
            String logEnd = crawlResult.get("logEnd");
            CrawlerLog.debug(newCrawlResultLog);
            String successString = "success";
            /*
             * 查找站点记录
             */
            Crawler_SiteTable site = services.getSiteDao().findById(siteId);
            // A missing site throws inside the try, so it ends in the catch block: logged, message
            // and "end" written, "success" returned.
            if (site == null)
            {
                throw new CrawlException(I18nMessages.get("site.not.found"));
            }
            
            logWriter.write(siteId, suffix, newCrawlResultLog);
            
            // Shared with updateCrawlErrorStatus, which may overwrite these defaults: update
            // status, no forced exception, no error report save.
            Map<String, Object> flags = new HashMap<String, Object>();
            /*
             * 更新状态
             */
            flags.put("IS_UPDATE_STATUS", true);
            /*
             * 失败是否异常
             */
            flags.put("IS_TRIGGER_EXCEPTION", false);
            flags.put("IS_SAVE", false);
            CrawlUrlDao crawlUrlDao = services.getCrawlUrlDao();
            Crawler_CrawlUrlTable crawlUrlRecord = crawlUrlDao.findById(originalUrlId);
            // The check rule path runs only for an error result on a site with a URL check rule;
            // otherwise the status alone picks the branch.
            if (isError && site.getUrlCheckId() != null) {
               UrlCheckRule checkRule = services.getUrlCheckRuleDao().findById(site.getUrlCheckId());
               updateCrawlErrorStatus(crawlUrlRecord, flags, site, checkRule, isError, errorLog, crawlUrl, crawlData, crawlDataLogId);
               // 抛出异常
               if ((Boolean)flags.get("IS_TRIGGER_EXCEPTION")) {
                   status = CrawlStatus.EXCEPTION;
               } else {
                   services.getCrawlDataDao().saveRecord(originalUrlId, null, crawlUrl, "ERROR_REPORT",  site.getId(), 1, new Date(), crawlDataLogId, errorLog, crawlUrlRecord.getFetchTimes(), 0);
                   return successString;
               }
            }
            if (status == CrawlStatus.EXCEPTION || status == CrawlStatus.RETRY)
            {
                // These hold the defaults unless the check rule path above changed them.
                boolean isUpdateStatus = (boolean)flags.get("IS_UPDATE_STATUS");
                boolean isSave = (boolean)flags.get("IS_SAVE");
                boolean isUrlChange = false;
                if (!crawlUrl.equals(originalUrl)) {
                    isUrlChange = true;
                }
                CrawlTask crawlTask = new CrawlTask(null, null, originalUrlId, originalUrl, crawlUrl, suffix, pageTimes, isUrlChange, crawlDataLogId, sleepTime, threadStep, exceptionTimes, 0, null, null, isFirstReturn, null, 0, isShareUrl, site.getDelay(), countRows, fetchTimes);
                // An error report is saved only when retry returns false and the check rule asked
                // for saving.
                boolean flag = services.getRetryService().retry(crawlTask, siteId, site.getQueueName(), status, isUpdateStatus);
                if (!flag && isSave) {
                    services.getCrawlDataDao().saveRecord(originalUrlId, null, crawlUrl, "ERROR_REPORT", site.getId(), 1, new Date(), crawlDataLogId, errorLog, crawlUrlRecord.getFetchTimes(), 0);
                }
            } else if (status == CrawlStatus.FAILED)
            {
                if (crawlDataLogId != null) {
                    // Adds 1 to the ERRS counter kept under the log id.
                    services.getStatService().increment(1, CrawlLogType.ERRS.name(), String.valueOf(crawlDataLogId));
                }
                // Shared URLs keep their stored status; only non-shared URLs are marked.
                if (!isShareUrl) {
                    crawlUrlDao.updateStatus(originalUrlId, status);
                }
            } else if (status == CrawlStatus.SUCCESS)
            {
                if (!isShareUrl) {
                    // For shared URLs the record loaded earlier is passed on to saveData
                    // unchanged.
                    crawlUrlRecord = crawlUrlDao.updateStatusAndGet(originalUrlId, status);
                }
                CrawlDataDao crawlDataDao = services.getCrawlDataDao();
                // A true result from saveData is treated as repeated data. The call logs it,
                // writes "end" and returns "NotAllowRepeatData", skipping the queue finish and
                // next-page enqueue.
                if (crawlData != null && !"".equals(crawlData) && crawlDataDao.saveData(site, crawlUrlRecord, originalUrlId, originalUrl, crawlUrl, crawlData, status, pageTimes, rulesVerId, suffix, crawlDataLogId, isFirstReturn, countRows, fetchTimes)) {
                    logWriter.write(siteId, suffix, I18nMessages.get("callback.data.repeat"));
                    logWriter.write(siteId, suffix, "end");
                    return "NotAllowRepeatData";
                }
                services.getQueueService().finish(site.getQueueName(), crawlDataLogId);
                if (nextLink != null && !"".equals(nextLink))
                {
                    CrawlerLog.debug("下一页:" + nextLink);
                    logWriter.write(siteId, suffix, I18nMessages.get("callback.fetch.nextPage"));
                    logWriter.write(siteId, suffix, nextLink);
                    // The next page carries the following page number; a page 1 result with a next
                    // link enqueues page 2.
                    pageTimes++;
                    services.getDispatcher().getUrlQueue().enqueue(siteId, originalUrlId, originalUrl, nextLink, true, isShareUrl, suffix, pageTimes, site.getQueueName(), crawlDataLogId, 0, 1, 0, site.getDelay(), 0, countRows, fetchTimes);  
                }
                else if (logEnd != null && "end".equals(logEnd))
                {
                    logWriter.write(siteId, suffix, "end");
                }
            }
            return successString;
        }
        catch (Exception ex) 
        {
            ErrorLog.log(ex);
            logWriter.write(siteId, suffix, ex.getMessage());
            logWriter.write(siteId, suffix, "end");
            return "success";
        }
        finally 
        {
            // Runs on every exit from the try, including the early returns, but only test calls
            // with a log id release the lock.
            if (isTest && crawlDataLogId != null) {
                services.getCrawlLock().release(crawlDataLogId);
            }
        }
    }
    
    /**
     * Adds one to the URL's error count and parses the crawl data. When the count exceeds the
     * rule's threshold it may notify and reset the URL status. The record is always persisted, and
     * the rule's exception and save settings are copied into flags. crawlUrlRecord and checkRule
     * must be non-null, since both are dereferenced before any check.
     */
    private void updateCrawlErrorStatus(Crawler_CrawlUrlTable crawlUrlRecord, Map<String, Object> flags, Crawler_SiteTable site, UrlCheckRule checkRule, boolean isError, String errorLog, String crawlUrl, String crawlData, Long crawlDataLogId) {
        // A null count counts as 0, so a first error yields 1.
        Integer errorTimes = crawlUrlRecord.getErrorTimes() == null ? 0 : crawlUrlRecord.getErrorTimes().intValue();
        
        errorTimes += 1;
        // 错误日志摘要
        String currentCheckDigest = LogDigest.compute(errorLog);
        // The anonymous subclass keeps the generic type so the JSON parses into rows of DataBean
        // lists.
        JsonTypeRef<List<List<DataBean>>> typeRefList = new JsonTypeRef<List<List<DataBean>>>(){};
        List<List<DataBean>> crawlDataList = null;
        List<DataBean> crawlDataRow = null;
        if (crawlData != null && !"".equals(crawlData)) {
            crawlDataList = typeRefList.parse(crawlData);
        }
        // 超过阈值需要检测
        if (errorTimes > 0 ) {
            // The comparison is strict: with a threshold of 3, a count of 4 passes and a count of
            // 3 does not.
            if (errorTimes > checkRule.getErrorThreshold()) {
                /**
                 * 发送检测错误信息
                 */
                if (checkRule.isNotify() && !currentCheckDigest.equals(crawlUrlRecord.getCheckDigest())) {

                    NotificationRule emailRule = services.getNotificationRuleDao().findById(checkRule.getNotificationRuleId());
                    if (crawlDataList != null && !crawlDataList.isEmpty()) {
                        // Only the first parsed row is used, with an ERROR_REPORT bean holding the
                        // site name and error log appended to it.
                        crawlDataRow = crawlDataList.get(0);
                    }
                    if (crawlDataRow == null) {
                        crawlDataRow = new ArrayList<DataBean>();
                    }
                    String body = "Check site: " + site.getName() + "\r\n" + errorLog;
                    DataBean data = new DataBean();
                    data.setName("ERROR_REPORT");
                    data.setValue(body);
                   crawlDataRow.add(data);
                    // When the rule resets status, no URL record id is passed to the check task.
                    CheckTaskRunner.run(null, new CheckTaskContext(), services, checkRule.isResetStatus() ? null : crawlUrlRecord.getId(), crawlUrl, crawlDataRow, emailRule, null, 0, 0, crawlDataLogId);
                    
                    // The stored digest suppresses identical errors on later calls; it is
                    // persisted by the update at the end.
                    crawlUrlRecord.setCheckDigest(currentCheckDigest);
                }

                /**
                 * 重置URL状态
                 */
                if (checkRule.isResetStatus()) {
                    if (crawlUrlRecord != null && checkRule.getResetStatus() != null) {
                        crawlUrlRecord.setStatus(checkRule.getResetStatus());
                        // A reset status of -44 sets the invalid flag; any other reset status
                        // clears it.
                        if (crawlUrlRecord.getStatus().intValue() == -44) {
                            crawlUrlRecord.setIsInvalid(true);
                        } else {
                            crawlUrlRecord.setIsInvalid(false);
                        }
                        // The status is already set here, so the retry service is told not to
                        // update it.
                        flags.put("IS_UPDATE_STATUS", false);
                    }
                }
            }
        }
        
        crawlUrlRecord.setErrorTimes(errorTimes);
        // Persisted on every call, whether or not the threshold was reached.
        services.getCrawlUrlDao().update(crawlUrlRecord);
        flags.put("IS_TRIGGER_EXCEPTION", checkRule.isTriggerException());
        flags.put("IS_SAVE", checkRule.isSave());
    }
}
