/*
 * Supplies patch download URLs one at a time to the RetryTask base class. nextUrl hands out the
 * next patch URL paired with the package, and shouldRetry allows another attempt only while unused
 * URLs remain.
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

public class PatchUrlTask extends RetryTask {
  @Override
  protected final boolean shouldRetry(Throwable throwable) {
    GeckoLogger.w(dc.Ǔ_̑ɒ(-1327090307), dc.ˏ̓ɑ̒(-2087871938), throwable);
    UpdatePackage updatePackage = (UpdatePackage) getInput();
    List<String> urlList = updatePackage.getPatch().getUrlList();
    // index counts patch URLs already used. With three URLs, a failure after the third attempt
    // sees index 3 and stops.
    if (index >= urlList.size()) {
      return false;
    }
    // Only download and verify failures lead to another URL; other errors end the attempts.
    return throwable instanceof DownloadException || throwable instanceof VerifyException;
  }

  @Override
  protected final Object nextUrl() {
    UpdatePackage updatePackage = (UpdatePackage) getInput();
    // The URL at the current index is parsed to a Uri and then index moves on, so each URL is
    // tried at most once.
    return new Pair<>(Uri.parse(updatePackage.getPatch().getUrlList().get(index++)), updatePackage);
  }

  private int index = 0;
}
