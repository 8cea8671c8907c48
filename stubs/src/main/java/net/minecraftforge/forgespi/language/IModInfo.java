// Stand-in for Forge SPI's IModInfo (net.minecraftforge.forgespi.language.IModInfo): a mod's version.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    ArtifactVersion getVersion();
}
