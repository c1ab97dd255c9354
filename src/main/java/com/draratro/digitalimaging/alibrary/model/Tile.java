package com.draratro.digitalimaging.alibrary.model;

/**
 * One tile of a fixed-layout page that is rendered on its own (see FixedLayoutTileHelper).
 */
public class Tile {
}
