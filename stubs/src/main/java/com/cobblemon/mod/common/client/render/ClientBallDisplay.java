/* Stand-in for Cobblemon's Poké Ball shown on a battle tile; 3D is not drawn, so it holds nothing. */
package com.cobblemon.mod.common.client.render;

public class ClientBallDisplay {}
