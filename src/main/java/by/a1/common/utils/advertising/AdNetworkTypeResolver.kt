/*
 * Concrete resolver adding nothing to its base; AdSettings uses it by default.
 */
package by.a1.common.utils.advertising

class AdNetworkTypeResolver: NetworkTypeResolver()
