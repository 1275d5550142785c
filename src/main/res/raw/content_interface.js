(function (w) {
    if (w.CNContentInterface && w.CNContentInterface.$bridge) return;
    var page = w.CNContentInterface || {};
    var fire = function (name, detail) {
        var e = document.createEvent('CustomEvent');
        e.initCustomEvent(name, false, false, detail);
        w.dispatchEvent(e);
    };
    var api = {$bridge: true};
    ['init', 'start', 'pause', 'resume', 'onMediaCaptureSucceded', 'onMediaCaptureFailed'].forEach(function (n) {
        api[n] = function () {
            if (typeof page[n] === 'function') return page[n].apply(page, arguments);
            fire('CNContentInterface.' + n, Array.prototype.slice.call(arguments));
        };
    });
    w.CNContentInterface = api;
    var js = w.jalsator_JSInterface || {};
    js.handlers = js.handlers || {};
    js.$executeHandler = function (name, command) {
        var data = command;
        try { data = JSON.parse(command); } catch (e) {}
        if (typeof js.handlers[name] === 'function') return js.handlers[name](data);
        fire('jalsator_JSInterface.' + name, data);
    };
    w.jalsator_JSInterface = js;
})(window);
