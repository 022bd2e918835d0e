package com.dx.musicvideomaster.Ads;

/**
 * Base class of the ad helpers.
 */
public abstract class AdBase {
}
