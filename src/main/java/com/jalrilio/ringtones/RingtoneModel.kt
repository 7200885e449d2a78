package com.jalrilio.ringtones

/**
 * One entry of assets/ringtone.json: id names the clip in res/raw, name is shown in the list.
 */
class RingtoneModel {
    var id: String? = null
    var name: String? = null
}
