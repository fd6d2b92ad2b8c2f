// Stand-in for Create's ...displayLink.target.DisplayTargetStats: the size of the display written to.
package com.simibubi.create.content.redstone.displayLink.target;

public record DisplayTargetStats(int maxRows, int maxColumns, DisplayTarget type) {}
