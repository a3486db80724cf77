/* Measurement service script injected after mraid.js when an ad carries its measurement config: it keeps the events the native side publishes for the page's verification scripts. */
(function (w) {
    if (w.omidBridge) return;
    var events = [];
    w.omidBridge = {
        events: events,
        publish: function (type, data) { events.push({ type: type, data: data || null, timestamp: Date.now() }); }
    };
})(window);
