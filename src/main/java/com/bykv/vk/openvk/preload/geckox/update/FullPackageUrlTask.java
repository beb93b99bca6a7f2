/*
 * Supplies full-package download URLs one at a time to the RetryTask base class. nextUrl hands out
 * the next URL paired with the package, and shouldRetry decides whether another attempt is allowed
 * after a failure.
 */
package com.bykv.vk.openvk.preload.geckox.update;

import android.net.Uri;
import android.util.Pair;

import com.bykv.vk.openvk.preload.geckox.exception.DownloadException;
import com.bykv.vk.openvk.preload.geckox.exception.VerifyException;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.pipeline.RetryTask;
import com.xshield.dc;

import java.util.List;

public class FullPackageUrlTask extends RetryTask {
  @Override
  protected final boolean shouldRetry(Throwable throwable) {
    GeckoLogger.w(dc.Ǔ_̑ɒ(-1327090307), dc.ʌǒȏ_(457048257), throwable);
    UpdatePackage updatePackage = (UpdatePackage) getInput();
    List<String> urlList = updatePackage.getFullPackage().getUrlList();
    // index counts URLs already handed out. With two URLs, after two nextUrl calls index is 2 and
    // retrying stops.
    if (index >= urlList.size()) {
      return false;
    }
    // Only download and verify failures are retried; any other error ends the attempts.
    return throwable instanceof DownloadException || throwable instanceof VerifyException;
  }

  @Override
  protected final Object nextUrl() {
    UpdatePackage updatePackage = (UpdatePackage) getInput();
    // The post-increment returns the current URL and advances index, which shouldRetry then
    // checks.
    return new Pair<>(Uri.parse(updatePackage.getFullPackage().getUrlList().get(index++)), updatePackage);
  }

  /**
   * Counter over the full-package URL list, starting at the first entry.
   */
  private int index = 0;
}
