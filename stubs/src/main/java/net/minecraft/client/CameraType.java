// Stand-in for Minecraft's CameraType (net.minecraft.client.CameraType), written from this add-on's callers.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true, false),
    THIRD_PERSON_BACK(false, false),
    THIRD_PERSON_FRONT(false, true);

    private final boolean firstPerson;
    private final boolean mirrored;

    CameraType(boolean firstPerson, boolean mirrored) {
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    /** isFirstPerson() */
    public boolean m_90612_() { return firstPerson; }

    /** isMirrored() */
    public boolean m_90613_() { return mirrored; }

    /** cycle(): first person, third person behind, third person in front, and round again. */
    public CameraType m_90614_() { return values()[(ordinal() + 1) % values().length]; }
}
