/*
 * Open Measurement service script for the VIS.X ad web view, merged into the ad markup by
 * VisxAdManager.showAd. It gives the creative's verification scripts the omid3p namespace to
 * register with and keeps the session events the native side publishes (sessionStart,
 * setDeviceVolume, finishSession).
 */
(function (window) {
    'use strict';
    if (window.omid3p) { return; }
    var observers = [];
    var events = [];
    window.omid3p = {
        version: '1.3.7-Yoc',
        registerSessionObserver: function (observer) {
            if (typeof observer === 'function') {
                observers.push(observer);
                events.forEach(function (e) { observer(e); });
            }
        },
        publish: function (type, data) {
            var event = { type: type, timestamp: Date.now(), data: data };
            events.push(event);
            observers.forEach(function (o) { o(event); });
        },
        getEvents: function () { return events.slice(); }
    };
}(window));
