// Stand-in for the Fetch download library (fetch2core): a byte range of a download. This stand-in
// downloads each file as one block, and the module reads nothing of it.
package com.tonyodev.fetch2core;

public final class DownloadBlock {
}
