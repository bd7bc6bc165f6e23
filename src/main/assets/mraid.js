/*
 * MRAID 3.0 for the VIS.X ad web view.
 * The creative calls window.mraid; calls that need the device go to the SDK's Java bridge
 * window.mraid_bridge (JavaScriptBridge). The SDK drives the state through mraid.setState,
 * mraid.fireEvent, internal.* and non_mraid.* (VisxAdManager, VisxAdView, AdWebViewClient).
 */
(function (window) {
    'use strict';

    var bridge = function () { return window.mraid_bridge; };
    var listeners = {};
    var state = 'loading';
    var placementType = 'inline';
    var viewable = false;
    var features = {};
    var expandProperties = { width: -1, height: -1, useCustomClose: false, isModal: true };
    var resizeProperties = null;
    var orientationProperties = { allowOrientationChange: true, forceOrientation: 'none' };
    var defaultPosition = { x: 0, y: 0, width: 0, height: 0 };
    var placement = { width: 0, height: 0, maxWidth: 0, maxHeight: 0, effect: 'banner', density: 1, mediation: false };
    var absSize = { width: 0, height: 0 };

    function parse(text) {
        try { return JSON.parse(text); } catch (e) { return null; }
    }

    function call(name) {
        var b = bridge();
        if (b && typeof b[name] === 'function') {
            return b[name].apply(b, Array.prototype.slice.call(arguments, 1));
        }
        return undefined;
    }

    var mraid = {
        getVersion: function () { return '3.0'; },
        getState: function () { return state; },
        getPlacementType: function () { return placementType; },
        isViewable: function () { return viewable; },
        supports: function (feature) { return features[feature] === true; },

        addEventListener: function (event, listener) {
            if (!event || typeof listener !== 'function') { return; }
            (listeners[event] = listeners[event] || []).push(listener);
        },
        removeEventListener: function (event, listener) {
            if (!listeners[event]) { return; }
            if (!listener) { delete listeners[event]; return; }
            listeners[event] = listeners[event].filter(function (l) { return l !== listener; });
        },
        /** Called by the SDK: 'ready', 'success', 'error', 'sizeChange', 'closeAd' and the like. */
        fireEvent: function (event, data) {
            var args;
            if (event === 'error') {
                args = [data && data.message, data && data.action];
            } else if (event === 'sizeChange') {
                args = [data && data.width, data && data.height];
            } else {
                args = data === undefined ? [] : [data];
            }
            (listeners[event] || []).slice().forEach(function (l) { l.apply(window, args); });
        },

        /** Called by the SDK when the view's state changes. */
        setState: function (newState) {
            state = newState;
            mraid.fireEvent('stateChange', newState);
        },
        setDensity: function (density) { placement.density = parseFloat(density); },
        setIsMediationAdView: function (flag) { placement.mediation = flag === true; },
        initPlacementDimensions: function (width, height, maxWidth, maxHeight) {
            placement.width = width; placement.height = height;
            placement.maxWidth = maxWidth; placement.maxHeight = maxHeight;
        },
        initPlacementEffect: function (effect) { placement.effect = effect; },
        audioVolumeChange: function (volume) { mraid.fireEvent('audioVolumeChange', volume); },
        exposureChange: function (percent) { mraid.fireEvent('exposureChange', percent); },
        visxOnScroll: function () { mraid.fireEvent('visxOnScroll', Array.prototype.slice.call(arguments)); },
        getAbsoluteScreenSize: function () { return parse(call('getAbsoluteScreenSize', '')) || absSize; },

        close: function () { call('close'); },
        unload: function () { call('unload'); },
        expand: function (url) { call('expand'); },
        resize: function () {
            if (!resizeProperties) {
                mraid.fireEvent('error', { message: 'setResizeProperties must be called before resize', action: 'resize' });
                return;
            }
            call('resize');
        },
        open: function (url) { call('open', url); },
        useCustomClose: function (flag) { call('useCustomClose', String(flag === true)); },
        getExpandProperties: function () { return expandProperties; },
        setExpandProperties: function (props) {
            expandProperties.width = props.width; expandProperties.height = props.height;
            expandProperties.useCustomClose = props.useCustomClose === true;
            call('setExpandProperties', String(props.width), String(props.height), String(expandProperties.useCustomClose));
        },
        getResizeProperties: function () { return resizeProperties; },
        setResizeProperties: function (props) {
            resizeProperties = props;
            call('setResizeProperties', String(props.width), String(props.height), String(props.offsetX || 0),
                String(props.offsetY || 0), props.customClosePosition || 'top-right', String(props.allowOffscreen !== false));
        },
        getOrientationProperties: function () { return orientationProperties; },
        setOrientationProperties: function (props) {
            orientationProperties.allowOrientationChange = props.allowOrientationChange !== false;
            orientationProperties.forceOrientation = props.forceOrientation || 'none';
            call('setOrientationProperties', String(orientationProperties.allowOrientationChange), orientationProperties.forceOrientation);
        },
        getCurrentAppOrientation: function () { return parse(call('getCurrentAppOrientation')); },
        getMaxSize: function () { return parse(call('getMaxSize')) || { width: placement.maxWidth, height: placement.maxHeight }; },
        getScreenSize: function () { return parse(call('getScreenSize')) || absSize; },
        getCurrentPosition: function () { return parse(call('getCurrentPosition')) || defaultPosition; },
        getDefaultPosition: function () { return defaultPosition; },
        getLocation: function () { return parse(call('getLocation')) || -1; },
        playVideo: function (url) { call('playVideo', url); },
        storePicture: function (url) { call('storePicture', url); },
        createCalendarEvent: function (e) {
            var r = e.recurrence || {};
            call('createCalendarEvent', e.description || '', e.location || '', e.summary || '', e.start || '', e.end || '',
                e.status || '', e.transparency || '', r.expires || '', r.frequency || '', (r.daysInWeek || []).join(','));
        }
    };

    /** Set by the SDK before the ad loads. */
    var internal = {
        setPlacementType: function (type) { placementType = type; },
        setExpandProperties: function (width, height, useCustomClose) {
            expandProperties.width = width; expandProperties.height = height;
            expandProperties.useCustomClose = useCustomClose === true;
        },
        setFeatureSupport: function (support) { features = support || {}; }
    };

    /** VIS.X extensions outside MRAID. */
    var nonMraid = {
        setAbsSize: function (width, height) { absSize = { width: parseInt(width, 10), height: parseInt(height, 10) }; },
        setDefaultPosition: function (json) { defaultPosition = parse(json) || defaultPosition; },
        setViewable: function (isViewable) {
            if (viewable !== isViewable) {
                viewable = isViewable;
                mraid.fireEvent('viewableChange', isViewable);
            }
        },
        stopDurationTimer: function () { mraid.fireEvent('durationTimerStopped'); }
    };

    window.mraid = mraid;
    window.internal = internal;
    window.non_mraid = nonMraid;
}(window));
