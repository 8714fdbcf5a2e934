// Stand-in for Universal Image Loader's QueueProcessingType: the order load tasks are run in
// (FIFO, the only order the app asks for).
package com.nostra13.universalimageloader.core.assist;

public enum QueueProcessingType {
	FIFO
}
