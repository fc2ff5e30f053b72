/*
 * Holds one build-identification String constant, BUILD, in a package-private final class.
 */
package com.dalvirio.gamesdk;

final class P2y9ySdkVersion {
    public static final String BUILD = "@BuildVersion@ @BuildNumber@ @BuildPatchNumber@";
}
