/*
 * Picks the pipeline branch for an UpdatePackage from its package type.
 */
package com.bykv.vk.openvk.preload.geckox.update;

import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.pipeline.BranchStrategy;
import com.xshield.dc;

public class UpdateBranchResolver extends BranchStrategy {
  @Override
  protected final String resolveBranch(Object data) {
    UpdatePackage updatePackage = (UpdatePackage) data;
    int packageType = updatePackage.getPackageType();
    // Type 0 maps to the zip branch and type 1 to the single-file branch. Any other type throws
    // with that type in the message.
    switch (packageType) {
      case 0:
        return "branch_zip";
      case 1:
        return "branch_single_file";
      default:
        throw new RuntimeException(dc.Ɏȏ̑̌(-1716580054) + packageType);
    }
  }
}
