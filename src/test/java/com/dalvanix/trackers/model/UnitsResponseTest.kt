/*
 * Checks that a sample `/units/lists` answer deserialises with Gson into `UnitsResponse`, mapping
 * the server's snake_case and short keys onto the model's own property names. The one test parses
 * the string once and then reads one nested field per assertion: the status and pagination, the
 * unit's identity, driver, counters, groups, sensors and commands, and the `last_update` block
 * with its parameter maps and address.
 */
package com.dalvanix.trackers.model

import com.dalvanix.trackers.model.response.UnitsResponse
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

/** A /units/lists answer (shape of stubs/server) read by Gson through the renamed keys. */
class UnitsResponseTest {

    /**
     * The one unit has both sensor kinds, a percentage sensor with low and high bounds and a logic
     * sensor with `text_0`/`text_1` labels, so both mappings are read. `allCount` is 4 while
     * `data` holds a single item, so the total can only come from the pagination object.
     */
    private val answer = """
        {"status_code":200,"message":"success","pagination":{"offset":0,"limit":1,"allCount":4},
         "data":[{"_id":"unit-1","name":"Truck 1","sim_number":"+100","iconUrl":"https://tracking.example/img/markers/objects/truck.png",
           "driver":{"_id":"driver-1","name":"Sam Driver"},"counters":{"odometer":12345.6,"engine_hours":812.5},
           "groupsList":[{"name":"Group A"}],"hasCCTV":false,
           "sensors":[{"id":"s-1","name":"Fuel level","param":"fuel","result_type":"percentage","low_val":0,"high_val":100,"units":"%"},
                      {"id":"s-2","name":"Door","param":"io1","result_type":"logic","text_0":"Closed","text_1":"Open"}],
           "commands":[{"id":"cmd-1","name":"Engine stop","cmd":"RELAY,1#"}],
           "last_update":{"dts":1700000000000,"dtt":1699999990000,"lat":24.7136,"lng":46.6753,"spd":42,"acc":1,"vCon":1,"ang":90.0,
             "prms":{"fuel":63},"chPrams":{"fuel":{"cdt":1700000000000}},"addr":{"addressEn":"Central Depot","addressAr":"المستودع"}}}]}
    """

    @Test
    fun readsUnitsAnswer() {
        val response = Gson().fromJson(answer, UnitsResponse::class.java)
        assertEquals(200, response.statusCode)
        assertEquals(4, response.pagination.allCount)
        // `single()` fails the test if `data` holds more or fewer than one unit, and `!!` fails it
        // if the key did not map.
        val unit = response.data!!.single()
        assertEquals("unit-1", unit.unitId)
        assertEquals("Truck 1", unit.name)
        assertEquals("+100", unit.simNumber)
        assertEquals("Sam Driver", unit.driver!!.driverName)
        // A delta of 0.0 demands exact equality, which holds because 812.5 and 100.0 are exactly
        // representable doubles.
        assertEquals(812.5, unit.counters!!.engineHours!!, 0.0)
        assertEquals("Group A", unit.groups!![0].name)
        assertEquals("percentage", unit.sensors!![0].resultType)
        assertEquals(100.0, unit.sensors!![0].highVal!!, 0.0)
        assertEquals("Open", unit.sensors!![1].text1)
        assertEquals("cmd-1", unit.commands!![0].id)
        with(unit.lastUpdate) {
            assertEquals(1700000000000, serverDate)
            assertEquals(1699999990000, trackerDate)
            assertEquals(42, speed)
            assertEquals(1, accOn)
            assertEquals(1, isValidConnection)
            // The JSON has the integer 63 but the assertion expects 63.0, since Gson reads a
            // number inside an untyped map as a Double.
            assertEquals(63.0, parameters["fuel"])
            assertEquals(1700000000000, chPrams!!["fuel"]!!.dateTime)
            assertEquals("Central Depot", address!!.addressEn)
        }
    }
}
