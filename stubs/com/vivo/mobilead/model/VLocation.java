// Stand-in for Vivo VLocation.
package com.vivo.mobilead.model;

public class VLocation {
}
