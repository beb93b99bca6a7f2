/*
 * Chooses between patch and full update for an UpdatePackage and gives a fallback when a branch
 * fails. A package with a patch and at least one patch URL goes to "patch". Otherwise a stored
 * branch name is returned. When a branch fails, fallbackBranch moves to "full" only for one stored
 * branch name and rethrows for all others.
 */
package com.bykv.vk.openvk.preload.geckox.update;

import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.pipeline.FallbackStrategy;
import com.xshield.dc;

import java.util.List;

public class UpdateBranchStrategy extends FallbackStrategy {
  @Override
  protected final String resolveBranch(Object data) {
    UpdatePackage updatePackage = (UpdatePackage) data;
    UpdatePackage.Package patch = updatePackage.getPatch();
    // With no patch, or a patch with no URLs, the same stored branch name is returned instead of
    // "patch".
    if (patch == null) {
      GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ʌǒȏ_(457050961), updatePackage.getChannel());
      return dc.ȎɌɌȓ(-730734785);
    }
    List<String> urlList = patch.getUrlList();
    if (urlList == null || urlList.isEmpty()) {
      GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ʌǒȏ_(457050961), updatePackage.getChannel());
      return dc.ȎɌɌȓ(-730734785);
    } else {
      GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ʌǒȏ_(457050961), updatePackage.getChannel());
      return "patch";
    }
  }

  @Override
  protected final String fallbackBranch(Object data, Throwable throwable, String branch) {
    UpdatePackage updatePackage = (UpdatePackage) data;
    // Only a failure on the branch matching this stored name falls back to the full update; this
    // is the single recovery path.
    if (dc.ʏǯǏ(1423754220).equals(branch)) {
      GeckoLogger.d("gecko-debug-tag", "start full update, channel:", updatePackage.getChannel());
      return "full";
    }
    // Every other failure is rethrown unchecked, keeping the original throwable as the cause.
    throw new RuntimeException(dc.Ǔ͍̑͑(-462558880) + throwable.getMessage(), throwable);
  }
}
