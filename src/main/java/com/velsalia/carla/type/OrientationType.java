/*
 * Maps portrait and landscape to the integer codes 0 and 1; the static checks compare a raw code
 * against those two values.
 */
package com.velsalia.carla.type;

public enum OrientationType {
	PORTRAIT( 0 ),
	LANDSCAPE( 1 );
	
	int type;
	
	private OrientationType( int type ) {
		this.type = type;
	}

	public static boolean isPortrait( final int type ) {
		return PORTRAIT.type == type; 
	}
	
	public static boolean isLandscape( final int type ) {
		return LANDSCAPE.type == type;
	}
	
	public int getType() {
		return type;
	}
}
