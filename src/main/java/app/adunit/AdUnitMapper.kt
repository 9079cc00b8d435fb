/*
 * Translates each IronSource AD_UNIT constant into the a_3 constant of the same name.
 */
package app.adunit

import com.ironsource.environment.globaldata.a_2.a_3
import com.ironsource.mediationsdk.IronSource.AD_UNIT

object AdUnitMapper {
    @JvmStatic
    fun toGlobalAdUnit(adUnit: AD_UNIT): a_3 {
        // The when has no else branch, so every AD_UNIT constant needs its own mapping.
        return when (adUnit) {
            AD_UNIT.REWARDED_VIDEO -> a_3.REWARDED_VIDEO
            AD_UNIT.INTERSTITIAL -> a_3.INTERSTITIAL
            AD_UNIT.BANNER -> a_3.BANNER
            AD_UNIT.OFFERWALL -> a_3.OFFERWALL
            AD_UNIT.NATIVE_AD -> a_3.NATIVE_AD
        }
    }
}
