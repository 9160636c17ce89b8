/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.obtatec.cellinfo.station;

class CellInfoPlaceholder {
}
