// Stand-in for Create's ...displayLink.target.DisplayTarget: the kind of display a link writes to
// (the stand-in's display link writes to standard output and has none).
package com.simibubi.create.content.redstone.displayLink.target;

public abstract class DisplayTarget {}
