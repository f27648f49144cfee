/* Stand-in for ShareSDK's QZone web share page adapter (no registry serves ShareSDK): like AuthorizeAdapter, the page
 * it customises is never shown here. */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class QZoneWebShareAdapter extends AuthorizeAdapter {
}
