// JS side of the chaos bridge: chaos.exec(service, action, args, success, fail) calls a native
// plugin through prompt(); native results come back through chaos.callbackFromNative.
(function () {
    if (window.chaos) {
        return;
    }
    var callbacks = {};
    var nextId = 1;
    var chaos = {
        sessionToken: null,
        exec: function (service, action, args, success, fail) {
            var id = service + (nextId++);
            if (success || fail) {
                callbacks[id] = {success: success, fail: fail};
            }
            var r = prompt(JSON.stringify(args || {}), '__jsExec__:' + JSON.stringify([service, action, id, chaos.sessionToken]));
            return r;
        },
        callbackFromNative: function (id, status, message) {
            var cb = callbacks[id];
            if (!cb) {
                return;
            }
            delete callbacks[id];
            if (status === 1) {
                cb.success && cb.success(message);
            } else {
                cb.fail && cb.fail(message);
            }
        },
        fireEvent: function (name, data) {
            var e = document.createEvent('Events');
            e.initEvent(name, false, false);
            e.data = data;
            document.dispatchEvent(e);
        }
    };
    chaos.sessionToken = prompt('', '__jsExec_init__:');
    window.chaos = chaos;
    chaos.fireEvent('chaosready', {});
})();
